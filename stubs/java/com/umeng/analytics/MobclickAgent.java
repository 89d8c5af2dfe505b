/* Stand-in for the Umeng analytics SDK (not served by any registry): keeps local counters and logs
 * page/session events instead of sending them anywhere. Only the calls the app makes are here. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static final Map<String, Integer> counters = new HashMap<String, Integer>();
	private static boolean activityDurationTrack = true;
	private static boolean catchUncaughtExceptions = true;

	private MobclickAgent() {
	}

	private static synchronized void count(String key) {
		Integer n = counters.get(key);
		counters.put(key, n == null ? 1 : n + 1);
	}

	public static void onResume(Context context) {
		count("resume:" + (context == null ? "null" : context.getClass().getName()));
	}

	public static void onPause(Context context) {
		count("pause:" + (context == null ? "null" : context.getClass().getName()));
	}

	public static void onPageStart(String page) {
		count("pageStart:" + page);
	}

	public static void onPageEnd(String page) {
		count("pageEnd:" + page);
	}

	public static void openActivityDurationTrack(boolean open) {
		activityDurationTrack = open;
	}

	public static void updateOnlineConfig(Context context) {
		// No online configuration exists here; nothing to fetch.
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}

	public static void reportError(Context context, Throwable error) {
		count("error");
		Log.e(TAG, "reportError", error);
	}
}
