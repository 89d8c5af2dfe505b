/*
 * Reacts when a package is installed or updated. It deletes that package's downloaded APK when the
 * stored delete setting is on, starts AppHelpService with the package name, and records a
 * successful install through the statistics helper.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.nick.download.service.AppHelpService;
import me.privilin.androidassist.statistical.StatisticsDownloadAppUtils;
import me.privilin.androidassist.util.AssistStateShare;

public class AppInstallReceiver extends BroadcastReceiver
{
    
    private static final String TAG = "AppInstallReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A fresh install arrives as ADDED with EXTRA_REPLACING false. An update sends ADDED with
        // it true and also PACKAGE_REPLACED, so an update is handled once, through the REPLACED
        // action.
        if ((intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))
        {
            LogUtils.log2Console(TAG,"收到广播");
            // For a package: URI the scheme-specific part is the package name itself.
            String packageName = intent.getData().getSchemeSpecificPart();
            // 执行删除
            if (AssistStateShare.readDelete(context))
            {
                LogUtils.log2Console(TAG,"执行删除");
                DownloadManager.getInstance(context).deleteOnlyApkFile(
                        packageName);
            }
            // The service gets the package name under the "id" extra whether or not the APK was
            // deleted.
            Intent appHelpIntent = new Intent(context, AppHelpService.class);
            appHelpIntent.putExtra("id", packageName);
            context.startService(appHelpIntent);
            // 统计安装状态
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName,Constants.APP_INSTALL_SUCCESS,"");
        }
    }
}
