/*
 * Turns a download-error broadcast into a toast, an AppStateMap update and a RETRY_DOWNLOAD
 * broadcast. The error code arrives as the scheme-specific part of the intent data. The pkg, url
 * and name values arrive as extras, and sendState forwards them unchanged.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.utils.LogUtils;

public class DownloadErrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("pkg");
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        Uri uri = intent.getData();
        // Codes are matched with contains() in the order 2, 3, 4, 5, 6, so the first of those
        // digits found wins. For example, a part "62" takes the "2" branch.
        String result = uri.getSchemeSpecificPart();
        if (result.contains("2")) {
            // 下载失败，请插入sd卡
            AppStateMap.getInstance(context).changeDownErrorState(pkg);
            Toast.makeText(context, "下载失败，请插入SD卡", Toast.LENGTH_SHORT).show();
        } else if (result.contains("3")) {
            // 下载失败，链接有问题
            Toast.makeText(context, "下载失败，链接有问题！", Toast.LENGTH_SHORT).show();
            AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
            LogUtils.log2Console(this.getClass(), "********下载失败，链接有问题！  " + pkg);
        } else if (result.contains("4")) {
            // 下载失败，存储卡容量不足，请清理后再尝试下载
            Toast.makeText(context, "下载失败，存储卡容量不足，请清理后再尝试下载", Toast.LENGTH_SHORT).show();
            LogUtils.log2Console(this.getClass(), "********下载失败，存储卡容量不足，请清理后再尝试下载  " + pkg);
            AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
        } else if (result.contains("5")) {
            // 下载失败，请检查存储卡是否存在
            Toast.makeText(context, "下载失败，请检查SD卡是否存在！", Toast.LENGTH_SHORT).show();
            LogUtils.log2Console(this.getClass(), "********下载失败，请检查SD卡是否存在！  " + pkg);
            AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
        } else if(result.contains("6")){//网络中断
        	AppStateMap.getInstance(context).changeDownErrorState(pkg);
        	LogUtils.log2Console(this.getClass(), "********下载失败，网络中断  " + pkg);
        	Toast.makeText(context, "下载失败，网络中断", Toast.LENGTH_SHORT).show();
        }
        // Sent for every code. A code matching no branch shows no toast and leaves the state
        // unchanged, but the retry broadcast still goes out.
        sendState(context, pkg, url, name);
    }

    /*
     * 广播下载中断，以便重试
     */
    private void sendState(Context context, String pkg, String url, String name) {
        Intent intends = new Intent("android.intent.action.RETRY_DOWNLOAD");
        intends.putExtra("pkg", pkg);
        intends.putExtra("url", url);
        intends.putExtra("name", name);
        context.sendBroadcast(intends);
    }

}
