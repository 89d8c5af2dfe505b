/*
 * Holds an Android Context passed to the constructor; nothing else is defined.
 */
package me.privilin.androidassist.xinge;

import android.content.Context;

@SuppressWarnings("unused")
public class OpenPageUtil {
	private Context context;

	public OpenPageUtil(Context ctx) {
		this.context = ctx;

	}
}
