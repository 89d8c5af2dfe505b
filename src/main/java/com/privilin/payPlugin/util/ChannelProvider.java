/*
 * Reads a channel id from another app's content provider and returns the first row's value. It
 * returns "" when there is no row, the value is null or the query throws.
 */
package com.privilin.payPlugin.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 渠道号: 从已安装的助手应用(me.privilin.androidassist)的ContentProvider读取.
 */
public final class ChannelProvider {

	private static final Uri CHANNEL_URI = Uri.parse("content://me.privilin.www.provider/channels");

	/**
	 * 助手保存的渠道号, 读不到时为""
	 */
	public static String getChannel(Context context) {
		Cursor cursor = null;
		try {
			// The projection has a single column, so getString(0) reads channel. The finally block
			// closes the cursor on every path.
			cursor = context.getContentResolver().query(CHANNEL_URI, new String[] { "channel" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String channel = cursor.getString(0);
				return channel == null ? "" : channel;
			}
		} catch (Exception e) {
			// 没有读取权限或助手未提供渠道
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
