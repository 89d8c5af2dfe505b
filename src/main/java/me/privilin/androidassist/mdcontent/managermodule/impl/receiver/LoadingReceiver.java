/*
 * Broadcast receiver that only logs to the console when a broadcast arrives. It also exposes
 * static handler and adapter slots that every instance and caller share.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import me.privilin.androidassist.logger.LogUtils;

public class LoadingReceiver extends BroadcastReceiver {

  public static Handler handler;
  public static Handler giftDetailHandler;
  public static BaseAdapter adapter;
  public static BaseExpandableListAdapter expandableListAdapter;
  /**
   * Starts true. Because it is static, one value is shared across the whole process.
   */
  public static boolean refresh = true;

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    LogUtils.log2Console(getClass(), "接收到广播");
  }
}
