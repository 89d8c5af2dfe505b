/*
 * Static helpers for broadcast handling: enabling or disabling a manifest component of this app,
 * registering the package-change and media-removal receivers at runtime, and sending download
 * error and retry broadcasts that carry the package name and url in the "pkg" and "url" extras.
 */
package me.privilin.androidassist.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import me.privilin.androidassist.receiver.AppChangeStateReceiver;
import me.privilin.androidassist.receiver.MediaRemoveReceiver;

public class ReceiverManager {


  /**
   * The class name must belong to this app, since the ComponentName is built with
   * context.getPackageName(); DONT_KILL_APP keeps the process running when the setting changes.
   */
  public static void setEnableComponentName(Context context, String componentClassName, boolean flag) {
    ComponentName componentName = new ComponentName(context.getPackageName(), componentClassName);
    if (flag) {
      context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    } else {
      context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
  }

  /**
   * Receivers are registered on the given context and no reference is kept, so each call registers
   * new instances.
   */
  public static void registerAllComponent(Context context) {
    IntentFilter sdcardFilter = new IntentFilter();
    sdcardFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    sdcardFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    // Package add and replace broadcasts carry a package: URI, so the filter needs this scheme to
    // match; the media filter below needs the file scheme for the same reason.
    sdcardFilter.addDataScheme("package");
    context.registerReceiver(new AppChangeStateReceiver(), sdcardFilter);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    intentFilter.addDataScheme("file");
    context.registerReceiver(new MediaRemoveReceiver(), intentFilter);
  }

  public static void sendErrorBroardCast(Context mContext, int errorLevel, String packageName, String url) {
    Intent mIntent = new Intent("com.nick.downloaderror");
    mIntent.putExtra("pkg", packageName);
    mIntent.putExtra("url", url);
    mIntent.setData(Uri.parse("error://" + errorLevel));
    mContext.sendBroadcast(mIntent);
  }

  public static void sendRetryBroardCast(Context mContext, String packageName, String url) {
    Intent intent = new Intent("com.nick.download.retry");
    intent.putExtra("pkg", packageName);
    intent.putExtra("url", url);
    mContext.sendBroadcast(intent);

  }

}
