/*
 * Runs ZHUserRecord.save with the application from LoginManager on its own thread, so the caller
 * does not wait for the save.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserRecord;

final class RecordSaveThread extends Thread {
	private final ZHUserRecord userRecord;

	RecordSaveThread(ZHUserRecord userRecord) {
		this.userRecord = userRecord;
	}
	
	@Override
	public final void run() {
		userRecord.save(LoginManager.getApplication());
	}
}
