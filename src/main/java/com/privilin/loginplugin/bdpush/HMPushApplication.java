/*
 * Application subclass that initializes the Frontia push library once, when the app process is
 * created.
 */
package com.privilin.loginplugin.bdpush;

import android.app.Application;

import com.baidu.frontia.FrontiaApplication;

public class HMPushApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		FrontiaApplication.initFrontiaApplication(this);
	}
}
