/*
 * Brings the host app forward by starting its own launch intent, and does nothing when the package
 * has no launchable activity.
 */
package com.privilin.loginplugin.bdpush;

import android.content.Context;
import android.content.Intent;

/**
 * 点击带pageName的推送通知时打开应用
 */
public final class PushPageRouter {

	public static void openPage(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
