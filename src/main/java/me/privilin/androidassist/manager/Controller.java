/*
 * Runs upload jobs and a user-id reset one at a time on a dedicated background thread. Each do*
 * method puts a message code, plus a UserTemBean for online and offline uploads, into a Message
 * for the handler. handleMessage runs on the worker thread, maps the code to a NetTask and runs
 * that task synchronously, so jobs never overlap. Codes it does not know start nothing and are
 * only logged.
 */
package me.privilin.androidassist.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.db.bean.UserTemBean;
import me.privilin.androidassist.net.NetTask;
import me.privilin.androidassist.net.UploadDownloadAppStateTask;
import me.privilin.androidassist.net.UploadOffLineTask;
import me.privilin.androidassist.net.UploadOnLineTask;
import me.privilin.androidassist.net.UploadStatisticsPageTask;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.PreferencesUtils;

public class Controller {

    private static final String TAG = "Controller";

    // 消息处理线程的handler
    private static Handler mMessageHandler;

    /**
     * Message codes read by handleMessage; only these five values are handled, and the numbering
     * has gaps.
     */
    public static final int UPLOAD_ONLINE_MSG = 2;
    public static final int UPLOAD_OFFLIN_MSG = 3;
    public static final int UPLOAD_DOWNLOAD_APP_MSG = 4;
    public static final int UPLOAD_PAGE_MSG = 5;
    public static final int DO_CLEAR_UID = 7;

    private HandlerThread mHandlerThread;

    private InitApplication mApplication;

    private volatile Looper mServiceLooper;

    /**
     * 功能描述：构造函数，初始化Controller的线程和处理队列的Looper
     *
     * @param applicationContext 全局变量
     */
    public Controller(Context applicationContext) {

        // The application object must be an InitApplication, or this cast throws
        // ClassCastException.
        mApplication = (InitApplication) applicationContext.getApplicationContext();

        if (mHandlerThread == null) {

            mHandlerThread = new HandlerThread(
                    "Controller Message Processing Thread");

            // The thread must be started before getLooper, which blocks until the thread's Looper
            // exists.
            mHandlerThread.start();
        }

        if (mHandlerThread != null && !mHandlerThread.isAlive()) {

            mHandlerThread.start();
        }

        // mMessageHandler is static, so each new Controller replaces it, and messages sent through
        // any instance go to the newest one's thread.
        mServiceLooper = mHandlerThread.getLooper();

        // 初始化mMessageHandler，消息将在此处被处理
        mMessageHandler = new Handler(mServiceLooper) {
            public void handleMessage(Message msg) {

                // Exceptions from a task are caught and printed, so one failing job does not end
                // the worker thread's loop.
                try {

                    Controller.this.handleMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 功能描述：实际的消息处理函数以及启动任务的函数
     *
     * @param msg Message
     */
    private void handleMessage(Message msg) throws Exception {
        NetTask task = null;


        LogUtils.log2Console(TAG, "Message type:  " + msg.what + ".");

        switch (msg.what) {

            case UPLOAD_ONLINE_MSG: {

                // msg.obj must hold a UserTemBean, as doUploadOnline sets it; another type throws
                // ClassCastException, which the wrapper catches.
                task = new UploadOnLineTask((UserTemBean) msg.obj);
                break;
            }
            case UPLOAD_OFFLIN_MSG: {

                task = new UploadOffLineTask((UserTemBean) msg.obj);
                break;
            }
            case UPLOAD_DOWNLOAD_APP_MSG: {

                task = new UploadDownloadAppStateTask();
                break;
            }
            case UPLOAD_PAGE_MSG: {

                task = new UploadStatisticsPageTask();
                break;
            }
            case DO_CLEAR_UID: {
                // Handled inline with no NetTask, so it ends in the "no running task" log below.
                PreferencesUtils.setValue(mApplication, "uid", "0");
                break;
            }


        }

        if (task != null) {
            LogUtils.log2Console(TAG, "running task:" + task.getClass().getSimpleName());
            // Runs on the worker thread and holds back later messages until it returns.
            task.run();
        } else {
            LogUtils.log2Console(TAG, "no running task");
        }
    }

    /**
     * 功能描述：添加一个任务到队列尾部
     *
     * @param msg 任务
     */
    public void sendMessage(Message msg) {
        mMessageHandler.sendMessage(msg);
    }

    public void doUploadOnline(UserTemBean onLineBean) {
        // obtain takes a Message from the pool with the handler already set as its target.
        Message msg = Message.obtain(mMessageHandler, UPLOAD_ONLINE_MSG);
        msg.obj = onLineBean;
        sendMessage(msg);
    }

    public void doUploadOnffline(UserTemBean offLineBean) {
        Message msg = Message.obtain(mMessageHandler, UPLOAD_OFFLIN_MSG);
        msg.obj = offLineBean;
        sendMessage(msg);
    }


    /**
     * 功能描述：提交用户下载应用
     */
    public void doUploadDownloadAppState() {
        Message msg = Message.obtain(mMessageHandler, UPLOAD_DOWNLOAD_APP_MSG);
        sendMessage(msg);
    }

    /**
     * 功能描述：提交页面统计
     */
    public void doUploadPage() {
        Message msg = Message.obtain(mMessageHandler, UPLOAD_PAGE_MSG);
        sendMessage(msg);
    }


    /**
     * 功能描述：清除用户ID
     */
    public void doClearUid() {
        Message msg = Message.obtain(mMessageHandler, DO_CLEAR_UID);
        sendMessage(msg);
    }

    /**
     * 功能描述：添加一个任务到队列前部
     *
     * @param msg 任务
     */
    public void sendMessageAtFrontOfQueue(Message msg) {
        // Jumps ahead of queued jobs, but it still waits for the task that is already running to
        // finish.
        mMessageHandler.sendMessageAtFrontOfQueue(msg);
    }




}
