/*
 * One static check reporting whether the active network is currently connected.
 */
package me.privilin.androidassist.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtil {

	/**
	 * 当前是否有可用的网络连接（wifi 或移动网络）
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		if (connectMgr == null) {
			return false;
		}
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which also yields false.
		return info != null && info.isConnected();
	}

}
