/*
 * Handles the download-completed broadcast for one package. It removes the package from
 * DownloadingList and DownloadList, adds it to NewUserDownBean and DownloadedList, and marks it
 * downloaded in AppStateMap. Afterwards it broadcasts ALLBYTES_DOWNLOADED through a Handler.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import me.privilin.androidassist.bean.DownloadedList;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.net.DownloadList;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.utils.LogUtils;

public class DownloadReceiver extends BroadcastReceiver {

	/**
	 * Written by each onReceive and read by the handler, so the handler sends with the most recent
	 * context.
	 */
	private Context context;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * receiver. ALLBYTES_DOWNLOADED is therefore sent from that Looper's queue rather than
	 * directly inside onReceive.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String pkg = (String) msg.obj;
			Intent intends = new Intent("android.intent.action.ALLBYTES_DOWNLOADED");
			intends.putExtra("pkg",pkg);
			context.sendBroadcast(intends);
		}
	};

	@Override
	public void onReceive(Context ctx, Intent intent) {
		this.context = ctx;
		Log.d("DownloadReceiver","接受到下载完成广播");
		String pkgString = intent.getStringExtra("pkg");
		// The size is logged before removeApp, so it still counts this package if it was in the
		// list.
		LogUtils.log2Console(getClass(), "接收到下载完成的广播"+pkgString+"  size="+DownloadingList.getInstance(context).getList().size());
		DownloadingList.getInstance(context).removeApp(pkgString);
        NewUserDownBean.getInstance(context).addApp(pkgString, 0);
		// The return value is unused. The call only makes sure the instance exists before the
		// static addApp below.
		DownloadedList.getInstance(ctx);
		DownloadedList.addApp(pkgString, 0);
		DownloadList.getInstance(context).removeApp(pkgString);
		AppStateMap.getInstance(context).changeDownloadedState(pkgString);
		Message msg = new Message();
		msg.obj = pkgString;
		msg.what = 0;
		handler.sendMessage(msg);
	}
}
