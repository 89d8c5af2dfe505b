/*
 * Stores and reads one open-state flag in a private preferences file named "PriviLin", whose
 * letter case differs from the "Privilin" file used by AssistStateShare.
 */
package me.privilin.androidassist.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存APP的打开状态
 */
public class ShareOpenAppState {

	public static void saveOpenState(Context context, Boolean result) {

		SharedPreferences sp = context.getSharedPreferences("PriviLin",
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("open_state", result).commit();
	}

	public static Boolean readState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("PriviLin",
				Context.MODE_PRIVATE);
		// Returns false until saveOpenState has committed a value.
		return sp.getBoolean("open_state", false);
	}
}
