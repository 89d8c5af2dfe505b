/*
 * Static helpers for this app's broadcast components. They enable or disable a component in this
 * app's package, register receivers at runtime for package install or replace and for media
 * removal, and send download error and retry broadcasts that carry the package name and URL. The
 * methods keep no state of their own.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 提供动态注册组件的主动开启和关闭
 */
public class ReceiverManager {

    /**
     * 启用或关闭接收器
     *
     * @param componentNameClass 要操作的componentName名称 全路径
     * @param enable             true: 启用该组件  false 关闭该组件
     */
    public static void setEnableComponentName(Context context,
                                              String componentNameClass, boolean enable) {
        // The component is always resolved in the calling app's own package, so the class name
        // must be fully qualified. DONT_KILL_APP keeps the process alive after the change.
        ComponentName componentName = new ComponentName(context.getPackageName(), componentNameClass);
        if (enable) {
            // 启用该组件
            context.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            // 关闭该组件
            context.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 注册所有的全局组件
     */
    public static void registerAllComponent(Context context) {
        // 注册安装接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // 必须书写在Action的后面用于限定接收的类型
        intentFilter.addDataScheme("package");
        // Each call registers new receiver instances, so calling it twice delivers every broadcast
        // twice.
        context.registerReceiver(new AppInstallReceiver(), intentFilter);
        // 添加sd卡的监听
        IntentFilter intentFilter2 = new IntentFilter();
        // 移除sd
        intentFilter2.addAction("android.intent.action.MEDIA_REMOVED");
        // Media broadcasts carry a file: URI, so without this scheme the filter would match none
        // of them.
        intentFilter2.addDataScheme("file");
        context.registerReceiver(new MediaRemoveReceiver(), intentFilter2);
    }

    /**
     * 发送一个下载错误的广播事件
     *
     * @param errorCODE 错误的代码
     * @param pkg       报错的pkg
     */
    public static void sendErrorBroardCast(Context context, int errorCODE, String pkg, String url) {
        Intent intent = new Intent("com.nick.downloaderror");
        intent.putExtra("pkg", pkg);
        intent.putExtra("url", url);
        intent.setData(Uri.parse("error://" + errorCODE));
        context.sendBroadcast(intent);
    }

    /**
     * 当下载失败进行重试的时候需要调用
     */
    public static void sendRetryBroardCast(Context context, String pkg, String url) {
        Intent intent = new Intent("com.nick.download.retry");
        intent.putExtra("pkg", pkg);
        intent.putExtra("url", url);
        context.sendBroadcast(intent);
    }

}
