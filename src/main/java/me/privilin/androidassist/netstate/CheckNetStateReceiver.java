package me.privilin.androidassist.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Queries mobile and Wi-Fi network info from the connectivity service each time a broadcast
 * arrives; when either is connected, the screens listening for "com.privilin.networkstate"
 * refresh.
 */
public class CheckNetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 网络可用时通知各页面刷新
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
			context.sendBroadcast(new Intent("com.privilin.networkstate"));
		}
	}

}
