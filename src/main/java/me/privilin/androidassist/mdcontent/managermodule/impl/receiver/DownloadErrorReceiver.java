/*
 * Handles download-failure broadcasts. It reads the pkg and url extras and takes an error code
 * from the scheme-specific part of the intent's data URI. For that package it updates AppStateMap,
 * shows a toast and logs the error. It then re-broadcasts the same pkg and url as a retry-download
 * intent.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;

public class DownloadErrorReceiver extends BroadcastReceiver {

	private static final String TAG = "DownloadErrorReceiver";
	/**
	 * Toast texts. The DOWNLOADING_ ones are for codes 5 and 6, which are failures during a
	 * download. The START_ and INIT_ ones are for codes 2, 3 and 4, which are failures when a
	 * download starts.
	 */
	private static final String DOWNLOADING_SDCARD_UNMOUNT = "下载失败，请检查SD卡是否存在";
	private static final String DOWNLOADING_NETWORK_ERROR = "下载失败，网络中断";
	private static final String START_SDCARD_UNMOUNT = "下载失败，请插入SD卡";
	private static final String INIT_NETWORK_ERROR = "下载失败，链接有问题";
	private static final String INIT_SDCARD_MEMERY_ERROR = "下载失败，存储卡容量不足，请清理后再尝试下载";

	@Override
	public void onReceive(Context context, Intent intent) {

		String pkg = intent.getStringExtra("pkg");
		String url = intent.getStringExtra("url");
		Uri data = intent.getData();
		// getData() must not be null, or this line throws. Each branch tests with contains, so the
		// first digit found in the order 2, 3, 4, 5, 6 decides; a code of "62" is handled as 2.
		String cmd = data.getSchemeSpecificPart();

		// Codes 2 and 6 call changeDownErrorState, while codes 3, 4 and 5 call
		// changeDownErrorDeleState.
		if (cmd.contains("2")) {// 2:启动下载遇到sd卡没插入错误
			AppStateMap.getInstance(context).changeDownErrorState(pkg);
			Toast.makeText(context, START_SDCARD_UNMOUNT, Toast.LENGTH_SHORT)
					.show();
			LogUtils.log2Console(TAG, pkg + ":" + START_SDCARD_UNMOUNT);
		} else if (cmd.contains("3")) {// 3:启动下载遇到链接有问题
			Toast.makeText(context, INIT_NETWORK_ERROR, Toast.LENGTH_SHORT)
					.show();
			AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
			LogUtils.log2Console(TAG, pkg + ":" + INIT_NETWORK_ERROR);
		} else if (cmd.contains("4")) {// 4:启动下载遇到sd卡内存不足错误
			Toast.makeText(context, INIT_SDCARD_MEMERY_ERROR,
					Toast.LENGTH_SHORT).show();
			LogUtils.log2Console(TAG, pkg + ":" + INIT_SDCARD_MEMERY_ERROR);
			AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
		} else if (cmd.contains("5")) {// 5:下载遇到sd卡不存在错误
			Toast.makeText(context, DOWNLOADING_SDCARD_UNMOUNT,
					Toast.LENGTH_SHORT).show();
			LogUtils.log2Console(TAG, pkg + ":" + DOWNLOADING_SDCARD_UNMOUNT);
			AppStateMap.getInstance(context).changeDownErrorDeleState(pkg);
		} else if (cmd.contains("6")) {// 6:下载过程中遇到网络错误
			AppStateMap.getInstance(context).changeDownErrorState(pkg);
			LogUtils.log2Console(TAG, pkg + ":" + DOWNLOADING_NETWORK_ERROR);
			Toast.makeText(context, DOWNLOADING_NETWORK_ERROR, Toast.LENGTH_SHORT)
					.show();
		}
		// 发送续载广播
		sendRetryState(context, pkg, url);

	}

	/**
	 * Called after every branch, and also when no code matched. So each error broadcast yields one
	 * RETRY_DOWNLOAD intent.
	 */
	private void sendRetryState(Context context, String pkg, String url) {
		Intent intends = new Intent(
				"android.intent.action.RETRY_DOWNLOAD");
		intends.putExtra("pkg", pkg);
		intends.putExtra("url", url);
		context.sendBroadcast(intends);
	}

}
