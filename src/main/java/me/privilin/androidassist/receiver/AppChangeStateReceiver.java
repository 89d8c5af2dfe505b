/*
 * Reacts to package install, update and removal broadcasts by updating AppStateMap and sending its
 * own follow-up broadcasts. A fresh install or a replace can delete the downloaded APK when
 * AssistStateShare allows it. It then marks the app installed through changeAppState and records
 * install success in the download statistics. A removal that is not part of a replace marks the
 * app uninstalled and broadcasts APP_UNINSTALLED with the package name.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.StatisticsDownloadAppUtils;

public class AppChangeStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // During an update Android sends PACKAGE_REMOVED and PACKAGE_ADDED with EXTRA_REPLACING
        // set, plus PACKAGE_REPLACED. This test lets only PACKAGE_REPLACED take the install path,
        // so an update is handled once.
        if ((intent.getAction().equals("android.intent.action.PACKAGE_ADDED") && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) || intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            LogUtils.log2Console(getClass(), "收到广播"+intent.getAction());
            // The data is a package: URI, so "package:com.example.app" yields "com.example.app".
            String packageName = intent.getData().getSchemeSpecificPart();
            // 是否执行删除
            if (AssistStateShare.readDelete(context)) {
                LogUtils.log2Console(getClass(), "执行删除");
                DownloadManager.getInstance(context).deleteOnlyApkFile(packageName);
            }
            changeAppState(context, intent);
            // Recorded after the state change and the OPEN_INSTALLED broadcast that changeAppState
            // sends.
            StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_INSTALL_SUCCESS, "");
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            // The removal half of an update is skipped, because PACKAGE_REPLACED handles that
            // update.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            // The uninstall state is updated for every non-replacing removal. The check below only
            // skips the broadcast for this app's own package.
            AppStateMap.getInstance(context).changeUnInstallState(packageName);
            if (context == null || packageName.equals("me.privilin.androidassist")) {
                return;
            }
            Intent intends = new Intent("android.intent.action.APP_UNINSTALLED");
            intends.putExtra("pkg", packageName);
            context.sendBroadcast(intends);
        }
    }

    /**
     * Looks the package up before marking it installed. If getPackageInfo throws
     * NameNotFoundException, the stack trace is printed and the state change is skipped, but
     * OPEN_INSTALLED is still broadcast.
     */
    private void changeAppState(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pacInfo = packageManager
                    .getPackageInfo(packageName, 0);
            // the built AppStateMap reads the version itself; getPackageInfo still tells an installed package
            AppStateMap.getInstance(context).changeInstallState(pacInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (context == null) {
            return;
        }
        // Broadcasts OPEN_INSTALLED with the package name in the "pkg" extra.
        Intent intends = new Intent("android.intent.action.OPEN_INSTALLED");
        intends.putExtra("pkg", packageName);
        context.sendBroadcast(intends);
    }

}
