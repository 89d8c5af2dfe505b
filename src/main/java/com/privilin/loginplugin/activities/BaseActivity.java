/*
 * Each SDK activity registers its own logout receiver in onCreate and removes it in onDestroy. On
 * a broadcast the receiver finishes that activity and, if a user is logged in, logs out and shows
 * a non-cancelable prompt whose confirm button opens the login window again.
 */
package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.TipDialog;

/**
 * Base of the SDK's activities. While one is alive it listens for "&lt;package&gt;.logout" (sent
 * when the server reports an idle or remote login, code 1003): the activity closes and the user is
 * asked to log in again.
 */
public class BaseActivity extends Activity {

	Context context;
	private LogoutBroadcastReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		logoutReceiver = new LogoutBroadcastReceiver(this);
		// The action is built from the host package name, so only this app's logout broadcast
		// matches.
		registerReceiver(logoutReceiver, new IntentFilter(getPackageName() + ".logout"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the receiver from outliving the activity; the field is cleared
		// so it is unregistered once.
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
	}

	public static class LogoutBroadcastReceiver extends BroadcastReceiver {

		TipDialog dialog;
		private BaseActivity activity;

		public LogoutBroadcastReceiver(BaseActivity activity) {
			this.activity = activity;
		}

		/**
		 * Synchronized so that two broadcasts do not each create a dialog.
		 */
		private synchronized void logout() {
			if (dialog == null) {
				// Built on the application context with a system-alert window type, since the
				// activity is finishing and cannot host it.
				dialog = new TipDialog(activity.context.getApplicationContext());
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
			// The activity is closed whether or not a user was logged in.
			activity.finish();

			if (ZHLoginSDK.getInstance().isLogined()) {
				ZHLoginSDK.getInstance().logOut();
				// Sets state 1 even when logOut returned false because no user object was held.
				ZHLoginSDK.getInstance().setStatus(1);
				dialog.setCancelable(false);
				dialog.show();
				dialog.setCancelText("");
				dialog.setConfirmText("确定");
				dialog.setTitle("请重新登录");
				dialog.setMessage("长时间未操作或已异地登录");
				dialog.setSubMessage("");
				dialog.getConfirmButton().setOnClickListener(new ReloginClickListener(this));
			}
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			logout();
		}
	}
}
