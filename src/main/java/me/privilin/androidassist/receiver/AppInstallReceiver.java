/*
 * Handles package install and update broadcasts for the package named in the intent's data URI. If
 * the stored delete setting is on, the downloaded APK for that package is removed; then
 * AppHelpService is started with the package name under "id", and the download state is set to 6.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.service.AppHelpService;
import me.privilin.androidassist.utils.AssistStateShare;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.StatisticsDownloadAppUtils;

/**
 *手机上安装、更新app后，会通过广播收到一个消息。
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// An update delivers ADDED with EXTRA_REPLACING true as well as REPLACED; skipping the
		// replacing ADDED keeps one update from being handled twice.
		if ((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
				||(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))) {

			LogUtils.log2Console(getClass(), "收到广播");
			// For a package: URI the scheme-specific part is the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			
			if(AssistStateShare.readDelete(context)){
				LogUtils.log2Console(getClass(), "执行删除");
				DownloadManager.getInstance(context).deleteOnlyApkFile(packageName);
			}
			Intent appHelpIntent=new Intent(context, AppHelpService.class);
			appHelpIntent.putExtra("id", packageName);
			context.startService(appHelpIntent);
			StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 6, "");
		} 
	}

}
