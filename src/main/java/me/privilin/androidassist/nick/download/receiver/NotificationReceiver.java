/*
 * Takes a package name from the "packagename" extra and asks the shared DownloadManager to install
 * that package's download.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.nick.download.module.DownloadManager;

public class NotificationReceiver extends BroadcastReceiver
{
    private static final String TAG = "NotificatoinReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Null when the extra is absent, and passed on to installDownload without a check.
        String packageName = intent.getStringExtra("packagename");
        LogUtils.log2Console(TAG, packageName);
        DownloadManager.getInstance(context).installDownload(packageName);
    }
}
