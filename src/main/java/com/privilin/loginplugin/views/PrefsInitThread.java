package com.privilin.loginplugin.views;

import android.content.Context;

/**
 * Opens LoginView's settings file ("zh_settings") off the UI thread.
 */
final class PrefsInitThread extends Thread {

	private LoginView loginView;

	PrefsInitThread(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public final void run() {
		loginView.prefs = loginView.context.getSharedPreferences("zh_settings", Context.MODE_PRIVATE);
	}
}
