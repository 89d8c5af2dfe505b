/*
 * Collects the host app's package name and version name from the Context; the two-argument
 * constructor also stores the given key as both appKey and appId.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 接入应用的信息: 包名和版本取自PackageManager, appKey(即appId)由接入方传入.
 */
public class AppInfo {
	public String appId;
	public String appKey;
	public String packageName;
	public String versionName;

	public AppInfo(Context context) {
		packageName = context.getPackageName();
		// If the package lookup fails, the exception is only printed and versionName stays null.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public AppInfo(Context context, String appKey) {
		this(context);
		this.appKey = appKey;
		this.appId = appKey;
	}
}
