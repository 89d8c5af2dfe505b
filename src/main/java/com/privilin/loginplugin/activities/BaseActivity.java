package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the SDK's activities. While one is alive it listens for "&lt;package&gt;.logout" (sent
 * when the server reports an idle or remote login, code 1003): the activity closes and the user is
 * asked to log in again.
 */
public class BaseActivity extends Activity {

	Context context;
	private BaseActivity$LogoutBroadcastReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		logoutReceiver = new BaseActivity$LogoutBroadcastReceiver(this);
		registerReceiver(logoutReceiver, new IntentFilter(getPackageName() + ".logout"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
	}
}
