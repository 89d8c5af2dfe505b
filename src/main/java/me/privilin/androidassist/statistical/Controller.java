/*
 * Queues statistics uploads onto a background HandlerThread. Each do method wraps its bean and a
 * type code in a Message and posts it, and handleMessage on the worker thread builds the matching
 * NetTask and runs it synchronously. Uploads therefore run one at a time in queue order, and a
 * task's retries hold up the messages behind it. The handler is static, so each new Controller
 * starts its own thread and redirects every instance's messages to the newest one.
 */
package me.privilin.androidassist.statistical;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.bean.StatisticsAdvertInfoBean;
import me.privilin.androidassist.statistical.bean.StatisticsClickDownloadBean;
import me.privilin.androidassist.statistical.bean.StatisticsUpdateInfoBean;
import me.privilin.androidassist.statistical.bean.UserTemBean;
import me.privilin.androidassist.statistical.net.UploadAdvertInfoTask;
import me.privilin.androidassist.statistical.net.UploadClickDownloadTask;
import me.privilin.androidassist.statistical.net.UploadDownloadAppStateTask;
import me.privilin.androidassist.statistical.net.UploadOffLineTask;
import me.privilin.androidassist.statistical.net.UploadOnLineTask;
import me.privilin.androidassist.statistical.net.UploadStatisticsDetailPageTask;
import me.privilin.androidassist.statistical.net.UploadStatisticsPageTask;
import me.privilin.androidassist.statistical.net.UploadUpdateInfoTask;
import me.privilin.androidassist.util.PreferencesUtils;

public class Controller {

	private static final String TAG = "Controller";
	/* 发送open主题消息 */
	public static final int UPLOAD_ONLINE_MSG = 2;

	/* 发送off主题消息 */
	public static final int UPLOAD_OFFLIN_MSG = 3;

	public static final int UPLOAD_DOWNLOAD_APP_MSG = 4;
	public static final int UPLOAD_PAGE_MSG = 5;
	public static final int UPLOAD_DETAIL_PAGE_MSG = 6;

	public static final int DO_CLEAR_UID = 7;

	/* 发送更新信息 */
	public static final int UPLOAD_UPDATE_INFO = 8;

	/* 点击下载统计 */
	public static final int UPLOAD_CLICK_DOWNLOAD = 9;


	/* 广告投放效果 */
	public static final int UPLOAD_ADVERT_INFO = 10;

	/**
	 * Looper of the worker thread that all posted messages run on.
	 */
	private volatile Looper mServiceLooper;

	/**
	 * Static, so it is replaced by the last constructed Controller and shared by all instances.
	 */
	private static Handler mMessageHandler; // 消息处理器

	private HandlerThread mHandlerThread;
	private InitApplication mApplication;

	public Controller(Context context) {

		mApplication = (InitApplication) context.getApplicationContext();
		// A new object's mHandlerThread is always null here, so every construction starts a fresh
		// worker thread.
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread(
					"Controller Message Processing Thread");
			mHandlerThread.start();
		}
		if (mHandlerThread != null && !mHandlerThread.isAlive()) {
			mHandlerThread.start();
		}
		// getLooper blocks until the started thread has prepared its looper.
		mServiceLooper = mHandlerThread.getLooper();

		mMessageHandler = new Handler(mServiceLooper) {
			public void handleMessage(Message msg) {
				try {
					// Exceptions are caught so that a failing task or a bad cast does not end the
					// worker thread's loop.
					Controller.this.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void handleMessage(Message msg) throws Exception {
		NetTask task = null;
		LogUtils.log2Console(TAG, "Message type:  " + msg.what + ".");
		switch (msg.what) {
		case UPLOAD_ONLINE_MSG:
			// msg.obj must be a UserTemBean, or the cast throws and the message is only logged by
			// the catch above.
			UserTemBean onlineInfo = (UserTemBean) msg.obj;
			task = new UploadOnLineTask(onlineInfo);
			break;
		case UPLOAD_OFFLIN_MSG:
			UserTemBean offlineInfo = (UserTemBean) msg.obj;
			task = new UploadOffLineTask(offlineInfo);
			break;
		case UPLOAD_DOWNLOAD_APP_MSG:
			task = new UploadDownloadAppStateTask();
			break;
		case UPLOAD_PAGE_MSG:
			task = new UploadStatisticsPageTask();
			break;
		case UPLOAD_DETAIL_PAGE_MSG:
			task = new UploadStatisticsDetailPageTask();
			break;
		case DO_CLEAR_UID:
			// Resets the stored uid to "0" without running any network task.
			PreferencesUtils.setValue(mApplication, "uid", "0");
			break;
		case UPLOAD_UPDATE_INFO:
			task = new UploadUpdateInfoTask((StatisticsUpdateInfoBean) msg.obj);
			break;
		case UPLOAD_CLICK_DOWNLOAD:
			task = new UploadClickDownloadTask((StatisticsClickDownloadBean) msg.obj);
			break;
		case UPLOAD_ADVERT_INFO:
			task = new UploadAdvertInfoTask((StatisticsAdvertInfoBean) msg.obj);
			break;

		default:
			break;
		}
		if (task != null) {
			LogUtils.log2Console(TAG, "running task:"
					+ task.getClass().getSimpleName());
			// Runs on the worker thread; NetTask.run can sleep up to 8 seconds between attempts,
			// and later messages wait during that time.
			task.run();
		} else {
			LogUtils.log2Console(TAG, "no running task");
		}
	}

	public void sendMessage(Message msg) {
		mMessageHandler.sendMessage(msg);
	}

	public void doUploadOnline(UserTemBean info) {
		// obtain sets the handler as the target, and sendMessage then appends the message to the
		// end of the queue.
		Message msg = Message.obtain(mMessageHandler, UPLOAD_ONLINE_MSG);
		msg.obj = info;

		sendMessage(msg);
	}

	public void doUploadOffLine(UserTemBean userTemBean) {
		Message msg = Message.obtain(mMessageHandler, UPLOAD_OFFLIN_MSG);
		msg.obj = userTemBean;

		sendMessage(msg);
	}

	public void doUploadDownloadAppState() {
		Message msg = Message
				.obtain(mMessageHandler, UPLOAD_DOWNLOAD_APP_MSG);

		sendMessage(msg);
	}

	public void doUploadPage() {
		Message msg = Message.obtain(mMessageHandler, UPLOAD_PAGE_MSG);

		sendMessage(msg);
	}

	public void doUploadDetailPage() {
		Message msg = Message.obtain(mMessageHandler, UPLOAD_DETAIL_PAGE_MSG);

		sendMessage(msg);
	}

	public void doClearUid() {
		Message msg = Message.obtain(mMessageHandler, DO_CLEAR_UID);
		sendMessage(msg);
	}

	/**
	 * Puts the message ahead of the queued uploads, so it is handled next.
	 */
	public void sendMessageAtFrontOfQueue(Message msg) {
		mMessageHandler.sendMessageAtFrontOfQueue(msg);
	}

	/**
	 * 上传游戏更新信息
	 * 
	 * @param pUpdateUploadBean
	 */
	public void doUploadUpdateInfo(StatisticsUpdateInfoBean pUpdateUploadBean) {
		Message msg = Message.obtain(mMessageHandler, UPLOAD_UPDATE_INFO);
		msg.obj = pUpdateUploadBean;

		sendMessage(msg);
	}

	/**
	 * @description 游戏或app下载点击事件处理
	 * @param pClickDownloadBean
	 */
	public void doUploadClickDownload(
			StatisticsClickDownloadBean pClickDownloadBean) {
		Message msg = Message.obtain(mMessageHandler, UPLOAD_CLICK_DOWNLOAD);
		msg.obj = pClickDownloadBean;

		sendMessage(msg);
	}

	/**
	 * 发送广告投放数据
	 * 
	 * @param pAdvertInfoBean
	 */
	public void doUploadAdvertInfo(StatisticsAdvertInfoBean pAdvertInfoBean) {
		Message msg = Message.obtain(mMessageHandler, UPLOAD_ADVERT_INFO);
		msg.obj = pAdvertInfoBean;

		sendMessage(msg);
	}
}
