/*
 * Handles a download-complete broadcast. The package is removed from DownloadingList and
 * DownloadList and added to NewUserDownBean and DownloadedList. Its AppStateMap entry is then set
 * to downloaded. Finally an ALLBYTES_DOWNLOADED broadcast is posted through a Handler, which reads
 * the receiver context saved in a field.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;

public class DownloadReceiver extends BroadcastReceiver {

	private final static String TAG = "DownloadReceiver";
	/**
	 * Set at the start of every onReceive, before any message is posted, so the handler sees the
	 * latest receiver context.
	 */
	private Context context;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "发送下载完成的广播");
			String pkg = (String) msg.obj;
			// 广播通知该应用已下载完成
			Intent intends = new Intent();
			intends.setAction("android.intent.action.ALLBYTES_DOWNLOADED");
			intends.putExtra("pkg", pkg);
			context.sendBroadcast(intends);

		}
	};

	@Override
	public void onReceive(final Context receiverContext, Intent intent) {
		context = receiverContext;
		Log.d(TAG, "接受到下载完成广播");
		final String pkgString = intent.getStringExtra("pkg");

		// The logged size is read before the package is removed from DownloadingList.
		LogUtils.log2Console(TAG, "接收到下载完成的广播" + pkgString + "  size="
				+ DownloadingList.getInstance(context).getList().size());
		// ----将下载完的应用移除downloadinglist 加入到已下载列表---//

		DownloadingList.getInstance(context).removeApp(pkgString);
		NewUserDownBean.getInstance(context).addApp(pkgString, 0);
		DownloadedList.getInstance(receiverContext);
		DownloadedList.addApp(pkgString, 0);
		DownloadList.getInstance(context).removeApp(pkgString);
		AppStateMap.getInstance(context).changeDownloadedState(pkgString);
		// Posting through the handler sends the completion broadcast only after onReceive returns
		// and every list update above is done.
		Message msg = new Message();
		msg.obj = pkgString;
		msg.what = 0;
		handler.sendMessage(msg);

	}
}
