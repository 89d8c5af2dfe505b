/*
 * Turns a millisecond timestamp into relative text measured from the current time through the
 * platform DateUtils.
 */
package me.privilin.androidassist.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * 反馈回复的时间，按距现在的远近显示（如“5分钟前”）
 */
public class PrettyDate {

	public static String getPresentDate(Context context, long time) {
		return DateUtils.getRelativeTimeSpanString(time).toString();
	}
}
