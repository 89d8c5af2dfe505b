/*
 * Reads a whole text asset into a String, decoding it as UTF-8. Returns null when the context or
 * path is missing or when any open or read fails.
 */
package me.privilin.androidassist.pay.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源管理类
 * 
 */
public class ResManager {
	public static String getStringFromAsset(Context context, String filepath) {
		String content=null;
		InputStream is = null;
		try {

			if (checkParamVaild(context, filepath)) {
				is = context.getAssets().open(filepath);

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "utf-8"));
				String line = null;
				StringBuffer sb = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					// readLine strips the asset's own line endings, so each line is rejoined with
					// CRLF. A non-empty asset therefore always ends in \r\n, and an empty asset
					// gives "".
					sb.append("\r\n");
				}
				content = sb.toString();
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}

		// Stays null for invalid parameters or when the catch above takes any exception. Callers
		// must check for null.
		return content;
	}

	private static boolean checkParamVaild(Context context, String filepath){
		if (context == null || TextUtils.isEmpty(filepath)) {
			return false;
		}
		return true;
	}
}
