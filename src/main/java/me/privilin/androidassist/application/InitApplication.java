/*
 * Application object for the whole process. At start it sets up crash capture, networking,
 * downloads and push handling, and keeps a static handle to itself for code that has no Context.
 * It also holds shared state: registered activities, the two statistics beans and a Controller
 * that is made on first use. Pushed custom messages reach handFeedBackMessage on the main thread,
 * where stale ones are dropped by timestamp. The current page code is kept in preferences so any
 * class can read which screen last set it, and startDownload queues apps received as JSON on a
 * worker thread.
 */
package me.privilin.androidassist.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import me.privilin.androidassist.CustomFeedBackActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.ex.CrashHandler;
import me.privilin.androidassist.ex.ErrorUploadHandler;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.net.JsonParseService;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;
import me.privilin.androidassist.statistical.Controller;
import me.privilin.androidassist.statistical.bean.StatisticsAdvertInfoBean;
import me.privilin.androidassist.statistical.bean.StatisticsUpdateInfoBean;
import me.privilin.androidassist.util.PreferencesUtils;
import me.privilin.androidassist.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InitApplication extends Application {

    public boolean isBackGround = false;

    /**
     * Open screens by local class name, held softly; the feedback screen registers itself here.
     */
    public Map<String, SoftReference<? extends Activity>> activitys = new HashMap<String, SoftReference<? extends Activity>>();

    /**
     * Set as the first step of onCreate, so getInitApplication returns null before that.
     */
    private static InitApplication application;

    /**
     * created_at of the last push message that was accepted; starts at 0 and only grows.
     */
    private long messageTime;

    @Override
    public void onCreate() {

        application = this;
        mAdvertInfoBean = new StatisticsAdvertInfoBean();
        mUpdateInfoBean = new StatisticsUpdateInfoBean();
        FeedbackPush.getInstance(this).init(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        // 捕获异常相关设置
        {
            // Custom uncaught-exception handling is installed only in non-debug builds; in debug
            // builds the platform default handler stays in place.
            if (!LogUtils.DEBUG) {
                Thread.setDefaultUncaughtExceptionHandler(new ErrorUploadHandler(getApplicationContext()));
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.init(getApplicationContext());
            }
        }
        NetRequestService.initService(getApplicationContext());
        DownloadManager.getInstance(this).init(getApplicationContext());
        super.onCreate();

        UmengMessageHandler messageHander = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The push library calls this off the main thread, so the work is posted to the
                // main looper because it shows toasts and starts activities.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message = msg.custom;
                        handFeedBackMessage(message);
                    }
                });
            }
        };
        // After the handler is registered, the default page code "113d" is stored, which
        // overwrites any code persisted in a previous run.
        PushAgent.getInstance(this).setMessageHandler(messageHander);
        // 设置默认的页面
        setCurrentPageCode("113d");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DownloadManager.getInstance(this).destory();
        NetRequestService.destory();
    }

    /**
     * Timestamps equal to messageTime are accepted and only older ones are dropped. A message
     * without created_at reads as 0: it is accepted while messageTime is 0, but dropped after,
     * say, a message with 500 was seen. Malformed JSON is caught and printed, and nothing is
     * shown.
     */
    private void handFeedBackMessage(String message){
        try {
            if (!TextUtils.isEmpty(message)) {
                LogUtils.log2Console("UmengMessageHandler", message);
                JSONObject jsonObject = new JSONObject(message);
                // 处理推送message
                long time = jsonObject.optLong("created_at");
                LogUtils.log2Console("UmengMessageHandler", time + ":" + messageTime);
                if (time < messageTime) {
                    LogUtils.log2Console("UmengMessageHandler", "time out");
                } else {
                    messageTime = time;
                    String content = jsonObject.optString("content");
                    if (TextUtils.isEmpty(content)) {
                        content = application.getString(R.string.push_feedback_message);
                    }
                    String activity = Utils.getTopActivityName(application);
                    // If the feedback screen is already on top, it is started again so it can show
                    // the new reply. NEW_TASK is needed because the start comes from the
                    // application context, not from an activity.
                    if (activity.contains("CustomFeedBackActivity")) {
                        Intent intent = new Intent(application, CustomFeedBackActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // The toast always shows the fixed string, while the notification carries
                        // the message's own content when it has any.
                        Toast
                                .makeText(application, application.getString(R.string.push_feedback_message), Toast.LENGTH_SHORT)
                                .show();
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

    public StatisticsAdvertInfoBean mAdvertInfoBean = null;
    public StatisticsUpdateInfoBean mUpdateInfoBean = null;

    private Controller mController;

    /**
     * Synchronized so that threads calling at the same moment share one Controller.
     */
    public synchronized Controller getController() {
        if(mController==null){
            mController=new Controller(application);
        }
        return mController;
    }

    /**
     * 获取当前页面code
     * @return
     */
    public String getCurrentPageCode() {
        // Returns "" if no screen has stored a code yet.
        return PreferencesUtils.getValue(application, "currentPageCode", "");
    }

    /**
     * 每个进入页面必须设置该页面的code值
     * @param currentPageCode
     */
    public void setCurrentPageCode(String currentPageCode) {
        PreferencesUtils.setValue(application, "currentPageCode", currentPageCode);
    }

    /**
     * Downloads the apps of data.app_infos (an outside app's request) on a thread, through the
     * download queue, page code 161.
     */
    public void startDownload(final String data) {
        new Thread() {
            public void run() {
                try {
                    // The input must be shaped as {"data":{"app_infos":[...]}}. Any parse error,
                    // failed task or interrupted sleep is logged, and the apps that follow it are
                    // not queued.
                    JSONArray jAppsInfo = new JSONObject(data).getJSONObject("data").getJSONArray("app_infos");
                    ArrayList<AppBean> apps = JsonParseService.parseAppsInfo(jAppsInfo);
                    AppStateUtil util = new AppStateUtil(application);
                    for (AppBean app : apps) {
                        app.setPageCode("161");
                        app.setType(3);
                        // The app is marked as downloading in the shared state map before its task
                        // is queued, so views read the new state at once.
                        AppStateMap.getInstance(application).changeDownloadingState(app.getPackageName());
                        util.downloadTask(app);
                        sleep(100);
                    }
                } catch (Exception e) {
                    LogUtils.log2Console("Application", e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Finishes every registered activity still held.
     */
    public void finishAll() {
        // Entries whose activity has been collected are skipped. Nothing is removed from the map.
        for (SoftReference<? extends Activity> reference : activitys.values()) {
            Activity activity = reference == null ? null : reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
