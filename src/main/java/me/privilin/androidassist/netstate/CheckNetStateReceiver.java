package me.privilin.androidassist.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Queries mobile and Wi-Fi network info from the connectivity service each time a broadcast
 * arrives.
 */
public class CheckNetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	}

}
