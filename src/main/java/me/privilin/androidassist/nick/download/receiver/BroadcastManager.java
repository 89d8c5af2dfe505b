/*
 * Static helpers for broadcasts within the app. They turn one of this app's components on or off,
 * register the install and media-removed receivers at runtime, and send download error and retry
 * broadcasts that only this app receives.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 广播管理
 */
public class BroadcastManager {
	/**
	 * 设置组件是否打开
	 */
	public static void setEnableComponentName(Context context,
			String componentName, boolean enableTrue) {
		// componentName must be a full class name of a component inside this app's package.
		ComponentName componentname = new ComponentName(
				context.getPackageName(), componentName);
		if (enableTrue) {
			// DONT_KILL_APP keeps the app's process running while the component state changes.
			context.getPackageManager().setComponentEnabledSetting(
					componentname,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} else {
			context.getPackageManager().setComponentEnabledSetting(
					componentname,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}

	}

	/**
	 * 注册所有组件 安装完成 SD卡拔出
	 */
	public static void registerAllComponent(Context context) {
		// 1 安装广播
		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: data URI, so the filter needs that scheme to match
		// them.
		installFilter.addDataScheme("package");
		context.registerReceiver(new AppInstallReceiver(), installFilter);
		// 2.Sdcard广播
		IntentFilter sdcardFilter = new IntentFilter();
		sdcardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: URI, so this filter needs the file scheme.
		sdcardFilter.addDataScheme("file");
		context.registerReceiver(new MediaRemoveReceiver(), sdcardFilter);
	}
	
	public static void sendErrorBroardCast(Context context,int errorid ,String pkg ,String url) {
		Intent intent = new Intent("com.nick.downloaderror");
		intent.putExtra("pkg", pkg);
		intent.putExtra("url", url);
		intent.setData(Uri.parse("error://"+errorid));
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	public static void sendRetryBroardCast(Context context,String pkg,String url) {
		Intent intent = new Intent("com.nick.download.retry");
		intent.putExtra("pkg", pkg);
		intent.putExtra("url", url);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
