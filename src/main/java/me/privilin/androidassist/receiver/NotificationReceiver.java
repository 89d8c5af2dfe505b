/*
 * Reads the "packagename" extra, logs it and asks DownloadManager to install the download for that
 * package.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.utils.LogUtils;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("packagename");
		LogUtils.log2Console(getClass(), packageName);
		DownloadManager.getInstance(context).installDownload(packageName);
	}
}
