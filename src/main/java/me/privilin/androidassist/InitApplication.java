/*
 * Process-wide application object that, on start, sets up the network request service and the
 * download manager, registers the feedback push screen, and installs a push handler that moves
 * each custom message onto the main thread before parsing it. Feedback payloads carry a
 * "created_at" time, and a message older than the newest one accepted is dropped. A newer one
 * either reopens the feedback screen or shows a toast and a notification. The object also keeps
 * named activities as soft references so they can be finished together, builds a Controller
 * lazily, and stores the current page code in preferences; onTerminate shuts down the two services
 * that onCreate started.
 */
package me.privilin.androidassist;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.Controller;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.manager.DownloadNotificationManager;
import me.privilin.androidassist.net.JsonParseService;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.PreferencesUtils;
import me.privilin.androidassist.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitApplication extends Application {

    /**
     * Set in onCreate, so the static accessor returns null until the application has been created.
     */
    private static InitApplication application;

    public boolean isBackGround = true;

    /**
     * Read by finishAll and getCurrentActivity. Values are soft references, so a lookup can yield
     * null once the activity has been collected, and callers must check get().
     */
    public Map<String, SoftReference<Activity>> activitys = new HashMap<String, SoftReference<Activity>>();


    private Controller mController;


    /**
     * Newest "created_at" accepted so far. It starts at 0 and only strictly smaller times are
     * rejected, so a repeat of the same time is handled again.
     */
    private long messageTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;
        // Both services get the application context before any request or download is issued;
        // onTerminate destroys them in the same order.
        NetRequestService.initService(getApplicationContext());

        DownloadManager.getInstance(this).init(getApplicationContext());


        FeedbackPush.getInstance(this).init(FeedbackActivity.class, true);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**

             * 自定义消息的回调方法

             * */

            @Override

            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // Custom messages may arrive off the main thread; posting to the main looper lets
                // handFeedBackMessage start activities, show toasts and update messageTime on one
                // thread.
                new Handler(getMainLooper()).post(new Runnable() {



                    @Override

                    public void run() {

                        String message = msg.custom;

                        handFeedBackMessage(message);
                    }

                });


            }

        };

        PushAgent.getInstance(this).setMessageHandler(messageHandler);

    }


    /**
     * Any exception, such as a non-JSON payload, is caught and printed so one bad push does not
     * crash the process. Example: with messageTime 500, created_at 400 is logged as "time out",
     * while created_at 600 sets messageTime to 600 and is shown.
     */
    private void handFeedBackMessage(String message) {

        try {

            if (!TextUtils.isEmpty(message)) {

                LogUtils.log2Console("UmengMessageHandler", message);
                JSONObject jsonObject = new JSONObject(message);

                // optLong gives 0 when the key is missing, so a payload without a time passes only
                // while messageTime is still 0 or lower.
                long time = jsonObject.optLong("created_at");
                LogUtils.log2Console("UmengMessageHandler", time + ":" + messageTime);

                if (time < messageTime) {

                    LogUtils.log2Console("UmengMessageHandler", "time out");

                } else {

                    messageTime = time;

                    String content = jsonObject.optString("content");
                    if (TextUtils.isEmpty(content)) {

                        content = getInitApplication().getString(R.string.push_feedback_message);

                    }
                    // If the feedback screen is on top, it is started again with NEW_TASK, which
                    // is required when starting from a non-activity context. Otherwise the toast
                    // always shows the fixed feedback string, while the notification carries the
                    // payload content.
                    if (Utils.getTopActivityName(application).contains("FeedbackActivity")) {

                        Intent intent = new Intent(application, FeedbackActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);

                    } else {
                        Toast.makeText(application, application.getString(R.string.push_feedback_message), Toast.LENGTH_SHORT).show();

                        LogUtils.log2Console("UmengMessageHandler", content);
                        DownloadNotificationManager.getInstance(application).pushNotification(application, content);

                    }
                }
            }


        } catch (Exception e) {

            e.printStackTrace();

        }


    }


    public static InitApplication getInitApplication() {

        return application;

    }


    /**
     * Synchronized so that two first calls at once still build a single Controller.
     */
    public synchronized Controller getController() {
        if (mController == null) {
            mController = new Controller(application);
        }
        return mController;
    }


    @Override

    public void onTerminate() {
        super.onTerminate();

        DownloadManager.getInstance(this).destory();

        NetRequestService.destory();

    }


    /**
     * Kept in preferences under "currentpPageCode", so the value outlives the process; returns an
     * empty string if it was never set.
     */
    public String getCurrentpPageCode() {

        return PreferencesUtils.getValue(application, "currentpPageCode", "");

    }


    public void setCurrentpPageCode(String currentpPageCode) {

        PreferencesUtils.setValue(application, "currentpPageCode", currentpPageCode);

    }


    /**
     * Parses off the main thread and expects {"data":{"app_infos":[...]}}. Each app is tagged with
     * page code "161" and type 3, and is marked as downloading in AppStateMap before its task is
     * queued, with 100 ms between apps. A failure is only logged, ends the loop there, and leaves
     * earlier apps queued.
     */
    public void startDownload(final String data) {


        LogUtils.e("Application", "startDownload");

        new Thread() {

            public void run() {

                try {
                    JSONArray jAppsInfo = new JSONObject(data).getJSONObject("data").getJSONArray("app_infos");
                    ArrayList<AppBean> apps = JsonParseService.parseAppsInfo(jAppsInfo);
                    LogUtils.e("Application", apps.size() + "");
                    AppStateUtil util = new AppStateUtil(application);
                    for (AppBean app : apps) {
                        app.setPageCode("161");

                        app.setType(3);
                        AppStateMap.getInstance(application).changeDownloadingState(app.getPackageName());

                        util.downloadTask(app);
                        sleep(100);
                    }
                } catch (Exception e) {

                    LogUtils.e("Application", e.getMessage());

                }


            }

            ;

        }.start();


    }


    /**
     * The empty name only spares an entry keyed by "", so every other live activity is finished.
     */
    public void finishAll() {

        finishAll("");

    }


    /**
     * Entries stay in the map after their activity is finished; collected references are skipped.
     */
    public void finishAll(String name) {
        Set<Map.Entry<String, SoftReference<Activity>>> entries = activitys.entrySet();

        for (Map.Entry<String, SoftReference<Activity>> entry : entries) {
            SoftReference<Activity> reference = entry.getValue();
            String key = entry.getKey();
            if (reference != null && key.equals(name) == false) {
                Activity activity = reference.get();
                if (activity != null) {
                    LogUtils.e("InitApplication", activity.getLocalClassName());
                    activity.finish();
                }
            }
        }
    }


    /**
     * The key is whatever name was last stored under "currentActivityName". The method returns
     * null when no entry matches or when the activity has been collected.
     */
    public Activity getCurrentActivity() {
        String key = PreferencesUtils.getValue(application, "currentActivityName", "");
        SoftReference<Activity> s = activitys.get(key);
        return s == null ? null : s.get();
    }

}
