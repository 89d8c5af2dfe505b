/*
 * Handles a download error broadcast. It picks a case from the error code in the data URI, updates
 * the package's state in AppStateMap and shows a toast. Then it removes the package from the
 * shared download notification and rebroadcasts pkg, url and name so the UI can offer a retry.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;

public class DownloadErrorReceiver extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String pkg = intent.getStringExtra("pkg");
        String url = intent.getStringExtra("url");
        // BroadcastManager's error broadcast puts only pkg and url, so for those broadcasts name
        // is null.
        String name = intent.getStringExtra("name");
        // 1 根据错误码更新状态并提示
        Uri data = intent.getData();
        String result = data.getSchemeSpecificPart();
        if (result.contains("2"))
        {// SD卡丢失
            // Codes 2 and 6 call changeDownErrorState, while codes 3, 4 and 5 call
            // changeDownErrorDeleState.
            AppStateMap.getInstance(context).changeDownErrorState(pkg);
            Toast.makeText(context, "下载失败，请插入SD卡", Toast.LENGTH_SHORT).show();
        }
        else if (result.contains("3"))
        {// 链接有问题
            Toast.makeText(context, "下载失败，链接有问题！", Toast.LENGTH_SHORT).show();
            AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
            LogUtils.log2Console(getClass(), "********下载失败，链接有问题！  " + pkg);
        }
        else if (result.contains("4"))
        {// 存储卡容量不足
            Toast.makeText(context, "下载失败，存储卡容量不足，请清理后再尝试下载",
                    Toast.LENGTH_SHORT).show();
            LogUtils.log2Console(getClass(), "********下载失败，存储卡容量不足，请清理后再尝试下载  "
                    + pkg);
            AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
        }
        else if (result.contains("5"))
        {// sdcard文件错误
            Toast.makeText(context, "下载失败，请检查SD卡是否存在！", Toast.LENGTH_SHORT).show();
            LogUtils.log2Console(getClass(), "********下载失败，请检查SD卡是否存在！  " + pkg);
            AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
        }
        else if (result.contains("6"))
        {// 网络中断
            AppStateMap.getInstance(context).changeDownErrorState(pkg);
            LogUtils.log2Console(getClass(), "********下载失败，网络中断  " + pkg);
            Toast.makeText(context, "下载失败，网络中断", Toast.LENGTH_SHORT).show();
        }
        // 取消通知栏的进度
        DownloadNotificationManager.getInstance(context).cancel(context, pkg);
        // 2发送广播改UI
        sendState(context, pkg, url, name);
    }
    
    private void sendState(Context context,String pkg,String url,String name) {
        // Rebroadcast only inside this app, with the same pkg and url plus the possibly null name.
        Intent intends = new Intent("android.intent.action.RETRY_DOWNLOAD");
        intends.putExtra("pkg", pkg);
        intends.putExtra("url", url);
        intends.putExtra("name", name);
        intends.setPackage(context.getPackageName());
        context.sendBroadcast(intends);
    }
}
