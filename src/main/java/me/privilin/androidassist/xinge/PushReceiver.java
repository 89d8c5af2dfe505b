/*
 * Turns taps on pushed notifications into screens of the app. The click callback reads the
 * notification's custom JSON, takes a page number from its "type" key and an identifier from its
 * "data" key, and openApp builds an explicit intent for the matching activity. Pass-through text
 * messages are logged and shown as a toast. The tag, registration and display callbacks do
 * nothing.
 */
package me.privilin.androidassist.xinge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import me.privilin.androidassist.AppDetailActivity;
import me.privilin.androidassist.SpecialDetailActivity;
import me.privilin.androidassist.WebActivity;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.GiftInfoBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.mdbestgold.GoldCoinsActivity;
import me.privilin.androidassist.mdgiftbag.GiftDetailActivity;
import me.privilin.androidassist.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends XGPushBaseReceiver {

    Activity activity = null;


    @Override
    public void onDeleteTagResult(Context context, int code, String tag) {
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Both arguments are needed below, so if either is missing the method returns without
        // opening anything.
        if (context == null || message == null) {
            return;
        }
        // Action type 0 is a tap that started the app and goes on to page routing; type 1 is a
        // dismissal and stops here; any other value also goes on to routing.
        if (message.getActionType() == 0L) {
            //通知在通知栏被点击启动应用
        } else if (message.getActionType() == 1L) {
            //通知被清除，不打开页面
            return;
        }
        //获取自定义key-value
        String customContent = message.getCustomContent();
        // Empty or absent custom content skips routing.
        if (customContent != null && customContent.length() != 0)
            try {
                JSONObject obj = new JSONObject(customContent);
                // type为前台配置的key
                if (!obj.isNull("type")) {
                    String type = obj.getString("type");
                    // getString throws JSONException when "data" is missing, and the catch below
                    // absorbs it, so a payload with "type" but no "data" opens nothing.
                    String idString = obj.getString("data");

                    // For example, {"type":"2","data":"123"} parses to page 2 and opens the app
                    // detail screen for id "123".
                    openApp(context, Integer.parseInt(type), idString);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no screen opens.
                e.printStackTrace();
            }

    }

    /**
     * Maps a page number to an activity and starts it, passing idString as the URL or the id.
     * Numbers outside 0 to 4 match no case and start nothing.
     */
    private void openApp(Context context, int pageType, String idString) {
        Intent intent_open = new Intent();
        // A receiver's context is not an activity, so starting an activity from it requires a new
        // task.
        intent_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits intent resolution to this app's own package.
        intent_open.setPackage(context.getPackageName());

        Log.d("PushReceiver", "----type=" + pageType);

        //type(0;web页1;开服网专题2;游戏详情页 ；3卡券礼券首页4：礼包详情页
        switch (pageType) {
            // Page 0 uses idString as the URL to load.
            case 0:
                intent_open.setClass(context, WebActivity.class);
                intent_open.putExtra("url", idString);
                intent_open.putExtra("flag", true);
                intent_open.putExtra("source", Constants.SOURCE_PUSH_PAGE);
                context.startActivity(intent_open);
                break;

            case 1:
                // Page 1 wraps the id in a serializable bean with an empty name, stored under the
                // "specialbean" key.
                SpecialListBean bean = new SpecialListBean();
                bean.setId(idString);
                bean.setName("");
                intent_open.setClass(context, SpecialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("specialbean", bean);
                intent_open.putExtras(bundle);
                intent_open.putExtra("flag", true);
                intent_open.putExtra("source", Constants.SOURCE_PUSH_PAGE);
                context.startActivity(intent_open);
                break;

            // Page 2 carries the push source in the bean's type rather than as a separate "source"
            // extra.
            case 2:
                intent_open.setClass(context, AppDetailActivity.class);
                AppBean appBean = new AppBean();
                appBean.setType(Constants.SOURCE_PUSH_PAGE);
                appBean.setId(idString);
                Bundle data = new Bundle();
                data.putSerializable("appinfo", appBean);
                intent_open.putExtras(data);
                intent_open.putExtra("flag", true);
                context.startActivity(intent_open);
                break;

            // Page 3 ignores idString and opens the screen directly.
            case 3:
                intent_open.setClass(context, GoldCoinsActivity.class);
                intent_open.putExtra("source", Constants.SOURCE_PUSH_PAGE);
                context.startActivity(intent_open);

                break;

            // Page 4 stores the gift bean under the same "appinfo" key that page 2 uses.
            case 4:
                intent_open.setClass(context, GiftDetailActivity.class);
                GiftInfoBean giftInfoBean = new GiftInfoBean();
                giftInfoBean.setId(idString);
                Bundle bundle_gift = new Bundle();
                bundle_gift.putSerializable("appinfo", giftInfoBean);
                intent_open.putExtras(bundle_gift);
                intent_open.putExtra("flag", true);
                intent_open.putExtra("source", Constants.SOURCE_PUSH_PAGE);
                context.startActivity(intent_open);
                break;
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    @Override
    public void onSetTagResult(Context context, int code, String tag) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // The message's string form is logged and also shown briefly as a toast.
        Log.d("PushReceiver", "接收到的消息是：" + message.toString());
        Toast.makeText(context, "接收到的消息是：" + message.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }
}
