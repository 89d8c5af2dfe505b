/*
 * Keeps push state for the whole process: a static log string of callbacks and a bound flag stored
 * in private preferences, written synchronously with commit().
 */
package com.privilin.loginplugin.bdpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送的状态: 回调日志和是否已绑定(保存在SharedPreferences)
 */
public final class PushHelper {

	/** 推送回调的日志, 每个回调一行 */
	public static String logText = "";

	public static void setBound(Context context, boolean bound) {
		SharedPreferences sp = context.getSharedPreferences("hm_push", Context.MODE_PRIVATE);
		sp.edit().putBoolean("bind_flag", bound).commit();
	}
}
