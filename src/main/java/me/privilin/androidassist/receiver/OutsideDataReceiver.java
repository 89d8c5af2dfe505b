/*
 * Handles intents from outside the app. It checks four string extras independently, and each
 * non-empty one triggers its own action. One intent can therefore start a download, relaunch the
 * app at InitializeLoadActivity, forward a login state and open search, in that order.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.InitializeLoadActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.logger.LogUtils;

public class OutsideDataReceiver extends BroadcastReceiver {

	private static final String TAG = "OutsideDataReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		//下载
		String downloadDatas = intent.getStringExtra("helpcenter");
		if(!TextUtils.isEmpty(downloadDatas)) {
		    LogUtils.log2Console(TAG, "receiver -----" + downloadDatas);
			InitApplication.getInitApplication().startDownload(downloadDatas);
		} 

		//跳转应用
		String appId = intent.getStringExtra("id");
		if(!TextUtils.isEmpty(appId)) {
			// Open activities are finished before the load screen starts with pushId "2" and the
			// id as pushData.
			InitApplication.getInitApplication().finishAll();
			Intent splashIntent = new Intent();  
			splashIntent.setClass(context, InitializeLoadActivity.class);  
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			splashIntent.putExtra("pushId", "2");
			splashIntent.putExtra("pushData", appId);
			context.startActivity(splashIntent);
		}

		String isLogin = intent.getStringExtra("isLogin");
		if(!TextUtils.isEmpty(isLogin)) {
			LogUtils.log2Console(TAG, "获取到的登录状态 state = " + isLogin);
			sendLoginNotificationBroadcast(context, isLogin);
		}
		
		//搜索
		String searchKey = intent.getStringExtra("search_key");
		if(!TextUtils.isEmpty(searchKey)) {
			Intent searchIntent = new Intent();
			// If no activities are recorded, the app is not running its UI, so search goes through
			// InitializeLoadActivity. Otherwise it goes straight to MainActivity.
			searchIntent.setClass(context, InitApplication.getInitApplication().activitys.isEmpty() ? InitializeLoadActivity.class : MainActivity.class);
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			searchIntent.putExtra("search_key", searchKey);
			context.startActivity(searchIntent);
		}
	}


	/**
	 * Forwards the login state unchanged as the "isLogin" extra of a LOGIN_NOTIFICATION broadcast.
	 */
	private void sendLoginNotificationBroadcast(Context context, String isLogin) {
		Intent nIntent = new Intent();
		nIntent.setAction("com.privilin.action.LOGIN_NOTIFICATION");
		nIntent.putExtra("isLogin", isLogin);
		context.sendBroadcast(nIntent);
	}
}
