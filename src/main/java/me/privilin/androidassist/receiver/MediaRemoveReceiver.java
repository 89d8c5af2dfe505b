/*
 * Reports any broadcast it receives as download error code 5 through
 * ReceiverManager.sendErrorBroardCast, passing null for the remaining two arguments.
 */
package me.privilin.androidassist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.privilin.androidassist.manager.ReceiverManager;
import me.privilin.androidassist.utils.LogUtils;

public class MediaRemoveReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.log2Console(getClass(), "MediaRemoveReceiver下载异常+++++");
		ReceiverManager.sendErrorBroardCast(context, 5, null, null);
	}

}
