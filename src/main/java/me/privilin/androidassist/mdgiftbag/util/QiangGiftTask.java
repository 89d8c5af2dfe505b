/*
 * Opens the gift-grab screen when HMPay reports a logged-in user, and a login prompt screen
 * otherwise. In both cases the given id travels as the "id" extra.
 */
package me.privilin.androidassist.mdgiftbag.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privilin.plugin.hmandroid.HMPay;

import me.privilin.androidassist.mdgiftbag.IsLogingAlertActivity;
import me.privilin.androidassist.mdgiftbag.QiangGiftActivity;

public class QiangGiftTask {

    private Context context;

    public QiangGiftTask(Context context) {
        this.context = context;
    }

    public void qiangGiftMethod(String id) {
        if (HMPay.isLogined()) {
            Log.d("qiangli", "**********已经登录，可以直接抢礼包");
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the stored context start an activity even when it is not
            // an Activity, such as an application context, which would otherwise throw.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", id);
            intent.setClass(context, QiangGiftActivity.class);
            context.startActivity(intent);
        } else {
            Log.d("qiangli", "**********没有登录，需要先登录");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", id);
            intent.setClass(context, IsLogingAlertActivity.class);
            context.startActivity(intent);
        }
    }
}
