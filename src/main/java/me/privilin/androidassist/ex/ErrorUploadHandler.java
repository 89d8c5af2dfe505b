/*
 * Acts as the crash handler: it cancels the download notifications, reports the throwable through
 * MobclickAgent, then ends the process.
 */
package me.privilin.androidassist.ex;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;

/**
 * 
 * ClassName:ErrorUploadHandler
 * 
 * @Description: 异常捕获
 */
public class ErrorUploadHandler implements Thread.UncaughtExceptionHandler {
	private Context mContext;

	public ErrorUploadHandler(Context context) {
		this.mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			DownloadNotificationManager.getInstance(mContext).cancelAll(mContext);
			MobclickAgent.reportError(mContext, ex);
		} finally {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
