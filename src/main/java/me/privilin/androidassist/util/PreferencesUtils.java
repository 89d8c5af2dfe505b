/*
 * Typed wrappers that read and write values by key in one private SharedPreferences file, so every
 * caller shares the same store.
 */
package me.privilin.androidassist.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按 key 读写应用的 SharedPreferences（uid、init、start_time、startTime、advert_image_url、currentPageCode 等）
 */
public class PreferencesUtils {

	private static final String PREFERENCES_NAME = "privilin_preferences";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file accessible only to this app.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defValue) {
		// Each key must be read with the overload of the type it was written with, since
		// SharedPreferences throws ClassCastException on a type mismatch; a missing key returns
		// defValue.
		return getPreferences(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static long getValue(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}

	public static void setValue(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread and its success flag is
		// dropped; each setter opens its own editor, so writing several keys costs one commit
		// each.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

}
