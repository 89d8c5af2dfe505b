/*
 * When external media is removed, sends the download error broadcast with code 5 and no package or
 * url, which DownloadErrorReceiver handles as an SD card file error.
 */
package me.privilin.androidassist.nick.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.privilin.androidassist.logger.LogUtils;

/**
 * sdcard追踪
 */
public class MediaRemoveReceiver extends BroadcastReceiver
{
    private static final String TAG = "MediaRemoveReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtils.log2Console(TAG, "MediaRemoveReceiver下载异常+++++");
        BroadcastManager.sendErrorBroardCast(context, 5, null, null);
    }
}
