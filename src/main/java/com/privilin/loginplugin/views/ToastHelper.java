package com.privilin.loginplugin.views;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast placed by gravity (Gravity.TOP 48, Gravity.BOTTOM 80...), 64dp from that edge.
 */
public final class ToastHelper {

	public static Toast makeText(Context context, int gravity, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		int offset = (int) (64 * context.getResources().getDisplayMetrics().density);
		toast.setGravity(gravity, 0, offset);
		return toast;
	}
}
