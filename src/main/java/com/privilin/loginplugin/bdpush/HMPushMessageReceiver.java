/*
 * Receives push-service callbacks (bind, unbind, tag set/delete/list, pass-through messages and
 * notification clicks) and turns each into a one-line entry appended to the shared
 * PushHelper.logText string. Bind and unbind results with errorCode 0 also update the bound flag
 * through PushHelper.setBound, so that flag changes only on success. A clicked notification whose
 * custom content is a JSON object with a non-null pageName also hands off to
 * PushPageRouter.openPage. Every callback appends its log line last, after any state change or
 * routing.
 */
package com.privilin.loginplugin.bdpush;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HMPushMessageReceiver extends FrontiaPushMessageReceiver {

    private static final String TAG = HMPushMessageReceiver.class
            .getSimpleName();

    /**
     * Rebuilds the whole log string from three parts: the existing text, a newline only if the log
     * was non-empty, and then a timestamp plus the text. For example, an empty log plus "onBind
     * errorCode=0" becomes "14-05-09: onBind errorCode=0".
     */
    private static void appendLog(String text) {
        String s = "";
        s += PushHelper.logText;

        if (!s.equals("")) {
            s += "\n";
        }

        // A new formatter is created on each call, so no formatter state is shared between calls.
        // The pattern keeps only the time of day, using dashes instead of colons.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
        String date = sDateFormat.format(new Date());
        s += date + ": ";

        s += text;
        PushHelper.logText = s;
    }

    /**
     * 绑定请求的结果通过onBind返回。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Only a successful bind (errorCode 0) marks the app as bound. A failure is logged but
        // leaves the stored flag unchanged.
        if (0 == errorCode) {
            PushHelper.setBound(context, true);
        }
        appendLog(responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        appendLog(responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        // Unlike the set and delete tag callbacks, this log line has no requestId.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        appendLog(responseString);
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString="
                + customContentString;
        // Custom content is optional and is parsed only when non-empty. Malformed JSON prints a
        // stack trace but does not stop the log entry below.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("pageName")) {
                    customJson.getString("pageName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        appendLog(messageString);
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        // Routing happens only when the custom content is a JSON object whose pageName key is
        // present and not JSON null. PushPageRouter.openPage receives only the context.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("pageName")) {
                    customJson.getString("pageName");
                    PushPageRouter.openPage(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        appendLog(notifyString);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        appendLog(responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        // As in onBind, only a successful unbind clears the bound flag.
        if (0 == errorCode) {
            PushHelper.setBound(context, false);
        }
        appendLog(responseString);
    }

}
