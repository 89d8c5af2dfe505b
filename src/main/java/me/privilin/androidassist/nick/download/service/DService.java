/*
 * Runs app downloads and their follow-up work for bound clients. Each package gets one
 * FileDownloader, kept in downloadMap and run on a five-thread pool. Progress is written to the
 * database on a background HandlerThread, while notifications, retries and toasts go through the
 * main-thread handler. Completion updates the database and broadcasts; detelmentInstallMethod may
 * then install silently through a root shell or open the system installer. A connectivity receiver
 * pauses downloads, or asks the user, when the active network becomes mobile. onDestroy pauses
 * every downloader, interrupts waiting installs and releases handlers, receivers and the map, so
 * nothing may call into the service afterwards.
 */
package me.privilin.androidassist.nick.download.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean;
import me.privilin.androidassist.net.NetRequestService;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DBController;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.nick.download.module.FileDownloader;
import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;
import me.privilin.androidassist.nick.download.receiver.BroadcastManager;
import me.privilin.androidassist.statistical.StatisticsDownloadAppUtils;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.util.RootUtil;
import me.privilin.androidassist.view.DialogUtil;

/**
 * 处理下载的服务类
 */
public class DService extends Service {

	private static final String TAG = "DService";

	/**
	 * Retry request on the main handler: the bundle carries "pkg" and optionally "url", and that
	 * package's downloader is resubmitted.
	 */
	private static final int DOWNLOAD_HANLDER_WHAT = 0X00000003;

	/**
	 * Passed to the download-count request; the main handler has no case for it, so a reply with
	 * this code is ignored.
	 */
	private static final int DOWNLOAD_COUNT_HANLDER_WHAT = 0X00000004;

	/**
	 * Notification messages carry "package_name" and "app_name" in their bundle.
	 */
	public static final int NOTIFICATOIN_START_WHAT = 0X00000005;

	public static final int NOTIFICATION_UPDAPTE_WHAT = 0X00000006;

	public static final int NOTIFICATION_COMPLETE_WHAT = 0X00000007;

	/**
	 * Handled on updateHandler, not handler; the bundle carries "package_name", "total_size" and
	 * "downloaded_size".
	 */
	public static final int DOWNLOAD_UPDATE_DB = 0X00000008;

	/** network change dialog */
	private Dialog dialog;

	private DownloadBinder downloadBinder;

	/**
	 * Fixed at five threads, so at most five downloads run together and further ones wait in the
	 * queue.
	 */
	private ExecutorService threadPool;
	/** support multi-task obtain download task state. */
	private Map<String, FileDownloader> downloadMap;

	private Handler handler;

	private BroadcastReceiver retrycastReceiver;

	private BroadcastReceiver netSwitchBroadcastReceiver;

	private DBController dbController;

	// 文件夹的名称
	private final String folderName = "/privilin/download/";

	/** suffix of the downloaded file */
	private final String nameSuffix = ".apk";

	/**
	 * Reset on every download() call, so each start by a client gets a fresh three retries.
	 */
	private final int TASK_RETRY_COUNT = 3;

	/**
	 * Runs on its own HandlerThread, so progress writes to the database happen one at a time off
	 * the main thread.
	 */
	private Handler updateHandler;

	/** the automatic installs waiting to start; interrupted when the service is destroyed */
	private final ThreadGroup installThreads = new ThreadGroup(TAG);

	@Override
	public void onCreate() {
		downloadBinder = new DownloadBinder();
		dbController = DBController.getInstance(getApplicationContext());
		// Synchronized because it is read and changed from the main handler, binder calls and
		// receivers; insertion order keeps getDownloadingTask in the order tasks were first
		// started.
		downloadMap = Collections.synchronizedMap(new LinkedHashMap<String, FileDownloader>());
		threadPool = Executors.newFixedThreadPool(5);
		// Enabled here and disabled again in onDestroy, so the receiver is active only while the
		// service lives.
		BroadcastManager.setEnableComponentName(getApplicationContext(),
				"me.privilin.androidassist.nick.download.receiver.MediaRemoveReceiver", true);

		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// A missing downloader means the task was deleted or never started here; error
				// code 3 goes out with the package and url from the message.
				case DOWNLOAD_HANLDER_WHAT: {
					String pkg = msg.getData().getString("pkg");
					String url = msg.getData().getString("url");
					FileDownloader fileDownloader = downloadMap.get(pkg);
					if (fileDownloader == null) {
						BroadcastManager.sendErrorBroardCast(DService.this, 3, pkg, url);
						return;
					} else {

						executeRunnable(fileDownloader);
					}
					break;
				}

				case NOTIFICATOIN_START_WHAT: {
					updateNotificationView(false, msg);
				}
					break;
				case NOTIFICATION_UPDAPTE_WHAT: {
					updateNotificationView(false, msg);
				}
					break;
				case NOTIFICATION_COMPLETE_WHAT: {
					updateNotificationView(true, msg);
				}
					break;
				default:
					break;
				}
			}
		};

		HandlerThread updateThread = new HandlerThread(TAG);
		updateThread.start();

				// Every progress write stores state DOWNLOADING together with the sizes taken from
				// the message.
				updateHandler = new Handler(updateThread.getLooper()) {

					@Override
					public void handleMessage(Message msg) {

						switch (msg.what) {
						case DOWNLOAD_UPDATE_DB: {

							String pkgName = msg.getData().getString("package_name");
							int total = msg.getData().getInt("total_size");
							int currentSize = msg.getData().getInt("downloaded_size");
							dbController.updateDownloadTask(pkgName, total, currentSize, DownloadManager.DOWNLOADING);
							break;
						}

						default:
							break;
						}

					};

				};

		// Both receivers are registered dynamically here and unregistered in onDestroy.
		retrycastReceiver = new RetryBroadcastReceiver();

		// 联网监听
		netSwitchBroadcastReceiver = new NetSwitchBroadcastReceiver();

		/* retry broadcast receiver */
		registerReceiver(retrycastReceiver, new IntentFilter("com.nick.download.retry"));
		// android.net.conn.CONNECTIVITY_CHANGE
		registerReceiver(netSwitchBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		super.onCreate();
	}

	private final class NetSwitchBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Nothing to pause or confirm when no app is queued for download.
			CopyOnWriteArrayList<AppBean> list = DownloadList.getInstance(context).getList();

			if (list == null || list.size() <= 0) {
				return;
			}

			Bundle bundle = intent.getExtras();
			NetworkInfo netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);// 获取网络连接信息
			NetworkInfo.State state = netInfo.getState();// 获取网络的连接情况

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			// Acts only when the network in the broadcast is connected, is the active one, and is
			// mobile; in the background all downloads pause at once, in the foreground the user is
			// asked.
			if (state == NetworkInfo.State.CONNECTED) {
				if (activeNetInfo != null && activeNetInfo.getType() == netInfo.getType()) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

						if (isApplicationBroughtToBackground(DService.this)) {
							pauseOrContinueDownLoad(false);
						} else {
							showNetChangeDialog();

						}
					}
				}
			}
		}
	}

	private final class RetryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The retry broadcast is forwarded to the main handler so the downloader lookup and
			// resubmission run on the main thread.
			String pkg = intent.getStringExtra("pkg");
			String url = intent.getStringExtra("url");
			Bundle dataBundle = new Bundle();
			dataBundle.putString("pkg", pkg);
			dataBundle.putString("url", url);
			Message message = handler.obtainMessage();
			message.what = DOWNLOAD_HANLDER_WHAT;
			message.setData(dataBundle);
			message.sendToTarget();
		}
	}

	/**
	 * Start and update messages pass false, so only the completion message switches the
	 * notification to its finished form.
	 */
	protected void updateNotificationView(boolean isComplete, Message msg) {
		Bundle nBundle = msg.getData();
		String packageName = nBundle.getString("package_name");
		String appName = nBundle.getString("app_name");

		DownloadNotificationManager.getInstance(getApplicationContext()).updateDownloadNotification(
				getApplicationContext(), packageName, appName, isComplete, false);
	}

	/**
	 * Returns START_STICKY without reading the intent, so a restart by the system with a null
	 * intent needs no handling.
	 */
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		/* keep the service running after it has been started. */
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return downloadBinder;
	}

	/**
	 * Binder handed to bound clients; each method forwards straight to the service, and
	 * startDownload ignores a null bean.
	 */
	public class DownloadBinder extends Binder implements IDownloadLogic {

		@Override
		public void pauseDownload(String packageName) {
			pause(packageName);
		}

		@Override
		public boolean installDownload(String packageName) {

			return installAPKFile(packageName);
		}

		@Override
		public void startDownload(AppBean appBean, DownloadManager.startDownloadCallback callback) {
			if (appBean != null) {
				download(appBean, callback);
			}
		}

		@Override
		public int getCurrentBytes(String packageName) {
			return getCompleteSize(packageName);
		}

		@Override
		public ArrayList<String> getDownloadingPackagename() {
			return getDownloadingTask();
		}

		@Override
		public boolean deleteDownload(String packageName, boolean isDeleteDbRecord) {
			return deleteDownloadTask(packageName, isDeleteDbRecord);
		}

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Clears all download notifications when the user removes the app's task from recents.
		DownloadNotificationManager.getInstance(DService.this).cancelAll(
				DService.this);
	}

	/**
	 * 得到文件保存的本地路径
	 * 
	 * @return
	 */
	private String getLocalSavePath() {
		// Returns null when external storage is not mounted; otherwise it creates the folder under
		// the storage root if missing. getAbsolutePath drops the trailing slash, giving
		// "<storage>/privilin/download", and download() then appends "/<package>.apk".
		File file = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory() + folderName);
		}

		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * 执行runnable.
	 * 
	 * @param task
	 */
	private void executeRunnable(Runnable task) {
		((FileDownloader) task).setState(FileDownloader.INIT);
		// The cast means only FileDownloader instances may be passed; the state is reset to INIT
		// before submission so a paused or failed downloader runs again.
		threadPool.execute(task);
	}

	/**
	 * 下载app
	 * 
	 * @param appBean
	 *            要下载的应用
	 * @param callback
	 *            下载回调
	 */
	public void download(AppBean appBean, final DownloadManager.startDownloadCallback callback) {

		String packageName = appBean.getPackageName();

		// Without a package name there is no map key, so the request is dropped silently.
		if (packageName == null) {
			return;
		}

		String savePath = getLocalSavePath();

		// Error code 2 with no package or url tells listeners that storage is unavailable.
		if (savePath == null) {
			BroadcastManager.sendErrorBroardCast(getBaseContext(), 2, null, null);
			return;
		}

		FileDownloader fileDownloader = downloadMap.get(packageName);

		// An existing downloader keeps its file and progress; only the page code from the new bean
		// replaces the old one.
		if (fileDownloader == null) {
			fileDownloader = new FileDownloader(this, savePath + "/" + packageName + nameSuffix, appBean,
					handler, updateHandler);
			downloadMap.put(packageName, fileDownloader);
		} else {
			fileDownloader.getAppBean().setPageCode(appBean.getPageCode());
		}

		fileDownloader.setRetryCount(TASK_RETRY_COUNT);

		// A downloader already in the DOWNLOADING state is not submitted twice; any other state,
		// including paused, starts a new run.
		if (fileDownloader.getState() != FileDownloader.DOWNLOADING) {
			executeRunnable(fileDownloader);
		}
	}

	/**
	 * Called for a package whose downloader is in the map. It toasts and reports the download
	 * count, then tries a root install when quick install is on. A zero exit code ends the method
	 * there; otherwise it falls through to the automatic-install step when that setting is on.
	 */
	public void detelmentInstallMethod(String packageName) {

		final FileDownloader downloader = downloadMap.get(packageName);

		final String pkg = downloader.getPackageName();
		final String appName = downloader.getAppName();
		// Posting to the main handler shows the toast on the main thread whichever thread calls
		// this method.
		handler.post(new Runnable() {
			public void run() {

				Toast.makeText(getApplicationContext(), appName + "下载完成", Toast.LENGTH_SHORT).show();
			}
		});

		// 发送后台下载计数
		NetRequestService.requestDwonloadCount(handler, DOWNLOAD_COUNT_HANLDER_WHAT, pkg);

		// 静默安装
		if (AssistStateShare.readQuickInstall(getApplicationContext())) {
			handler.post(new Runnable() {
				public void run() {

					Toast.makeText(getApplicationContext(), R.string.quick_install,
							Toast.LENGTH_SHORT).show();
				}
			});
			LocalAppInfo info = NewUserDownBean.getInstance(getBaseContext())
					.getAppInfoByPkgName(packageName);
			if (info != null) {
				// Install state is 3 while the root install runs, then 1 on success and 2 on
				// failure.
				info.setInstallState(3);
			}
			// The file path is quoted so spaces or shell characters in it cannot split or extend
			// the command.
			int cmd = RootUtil.execRootCmdSilent("pm install -r "
					+ quoteShellArgument(String.valueOf(downloader.getSavetoFile())));
			LogUtils.log2Console(
					TAG,
					"快速安装-完成"
							+ AppStateMap.getInstance(getApplicationContext()).getAppMap().get(packageName)
							+ ";cmd=" + cmd);
			// Exit code 0 means success: the notification is cancelled and the method returns,
			// skipping the automatic install below.
			if (cmd == 0) {
				DownloadNotificationManager.getInstance(getBaseContext()).cancel(getBaseContext(), packageName);
				LogUtils.log2Console(TAG, "cmd = 0");
				if (info != null) {
					info.setInstallState(1);
				}
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.quick_install_success,
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			} else {
				LogUtils.log2Console(TAG, "cmd = -1");
				if (info != null) {
					info.setInstallState(2);
				}
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.quick_install_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
				StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_INSTALL_ERROR, "quick install failed cmdCode="
						+ cmd);
			}
		}
		// 弹出安装界面
		if (AssistStateShare.readAutomatic(this)) {

			// Each waiting install sleeps 2000 ms inside installThreads; an interrupt from
			// onDestroy ends the sleep with InterruptedException, so installAPKFile is skipped.
			new Thread(installThreads, new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
						installAPKFile(downloader.getPackageName());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}).start();
			// Cancelled right away rather than after the delay, although installAPKFile cancels it
			// again.
			DownloadNotificationManager.getInstance(getBaseContext()).cancel(getBaseContext(), packageName);
		}
	}

	/** wraps a value in single quotes so the shell passes it as one literal argument. */
	private static String quoteShellArgument(String value) {
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it, so a'b
		// becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Deprecated
	public int getCompleteSize(String packageName) {
		// Returns -1 for every package.
		return -1;
	}

	public void pause(String packageName) {

		FileDownloader downloader = downloadMap.get(packageName);

		if (downloader != null) {
			downloader.pause();
		}
	}

	/**
	 * Removes and destroys the downloader so later lookups miss it; returns it, or null when none
	 * existed.
	 */
	public FileDownloader removeFormMap(String packageName) {

		FileDownloader fileDownloader = downloadMap.remove(packageName);
		if (fileDownloader != null) {
			fileDownloader.destory();
		}
		return fileDownloader;
	}

	/**
	 * True only when the APK file was deleted and, if requested, the database row too; with no
	 * database record no file is touched and false is returned.
	 */
	public boolean deleteDownloadTask(String packageName, boolean isDeleteDbRecord) {
		LogUtils.log2Console(TAG, "deleteDownloadTask()");
		FileDownloader downloader = removeFormMap(packageName);

		if (downloader != null) {
			downloader.pause();
		}

		DownloadTask downloadTask = dbController.getDownloadTask(packageName);

		boolean deleteResult = false;

		if (downloadTask == null) {
			LogUtils.log2Console(TAG, "文件数据库中不存在");
		} else {
			String apkFilePath = downloadTask.getPath();
			deleteResult = deleteAPKFile(apkFilePath);

			if (isDeleteDbRecord) {
				// The non-short-circuit & still runs the database delete when the file delete
				// failed.
				deleteResult = deleteResult & dbController.deleteDownloadTask(packageName);
			}
			LogUtils.log2Console(TAG, "删除数据库结果:" + deleteResult);
		}

		return deleteResult;
	}

	/**
	 * 删除sdcad上的APK文件
	 * 
	 * @param path
	 * @return
	 */
	private boolean deleteAPKFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// Also false when the file was already gone.
			return file.delete();
		}
		return false;
	}

	/**
	 * 安装下载完成的APK文件
	 * 
	 * @param packageName
	 *            要安装的应用包名，安装前校验apk文件是否有效
	 */
	public boolean installAPKFile(String packageName) {
		// Checks the database record, then the file, then that PackageManager can parse it. Each
		// failure toasts, marks the app NO_FILE_STATE and records a statistic, and the last two
		// failures also delete the download. Returns true only when the installer activity was
		// started.
		boolean result = false;

		// Done first, so the notification disappears whatever the outcome.
		DownloadNotificationManager.getInstance(getBaseContext()).cancel(getBaseContext(), packageName);

		DownloadTask downloadTask = dbController.getDownloadTask(packageName);
		if (downloadTask == null) {// 已经在数据库中删除

			StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_INSTALL_ERROR, "downloadTask not found");

			AppStateMap.getInstance(getApplication()).getAppMap().put(packageName, AppStateUtil.NO_FILE_STATE);
			NewUserDownBean.getInstance(getApplication()).initData();

			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getApplication(),
							getApplication().getString(R.string.apk_invaild),
							Toast.LENGTH_SHORT).show();
				}
			});

		} else {

			String path = downloadTask.getPath();
			File file = new File(path);
			if (!file.exists()) {

				LogUtils.log2Console(TAG, "apk file not found");

				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplication(), getApplication().getString(R.string.apk_not_found),
								Toast.LENGTH_SHORT).show();
					}
				});

				AppStateMap.getInstance(getApplication()).getAppMap().put(packageName, AppStateUtil.NO_FILE_STATE);
				DownloadManager.getInstance(getApplication()).deleteDownload(packageName);
				NewUserDownBean.getInstance(getApplication()).initData();

				StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_INSTALL_CHECK_FAIL, "error: not found in sdcard ; url="
						+ downloadTask.getUrl());
			} else if (!isValidApk(path, packageName)) {
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getApplication(), getApplication().getString(R.string.apk_invaild),
								Toast.LENGTH_SHORT).show();
					}
				});

				AppStateMap.getInstance(getApplication()).getAppMap().put(packageName, AppStateUtil.NO_FILE_STATE);
				DownloadManager.getInstance(getApplication()).deleteDownload(packageName);
				NewUserDownBean.getInstance(getApplication()).initData();
				// 删除文件
				file.delete();

				StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_INSTALL_CHECK_FAIL, "error: invalid package ; url="
						+ downloadTask.getUrl());

			} else {
				AppStateMap.getInstance(getApplicationContext()).getAppMap().put(packageName, AppStateUtil.DOWNLOADED_STATE);
				Intent intent = new Intent();
				// NEW_TASK is required because the activity is started from a service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.putExtra("packageName", "me.privilin.androidassist");
				// The package-archive MIME type makes ACTION_VIEW open the system installer for
				// this file.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
				result = true;
			}

		}
		return result;
	}

	private boolean isValidApk(String path, String packageName) {

		PackageManager pm = getPackageManager();
		// getPackageArchiveInfo returns null when the file cannot be parsed as an APK, which is
		// the only case rejected here.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

		if (packageInfo == null) {
			return false;
		}

		return true;
	}

	/**
	 * 得到正在下载的任务
	 * 
	 * @return
	 */
	public ArrayList<String> getDownloadingTask() {

		// Copies the keys so callers can iterate or pause without holding the map; it lists every
		// package with a downloader in the map, paused ones included.
		ArrayList<String> downloadingList = new ArrayList<String>();

		Set<String> keySet = downloadMap.keySet();
		for (String str : keySet) {
			downloadingList.add(str);
		}

		return downloadingList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadNotificationManager.getInstance(getBaseContext())
				.cancelAll(this);

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			updateHandler.removeCallbacksAndMessages(null);
			// Quitting the looper ends the HandlerThread started in onCreate.
			updateHandler.getLooper().quit();
		}

		// running downloads and waiting installs stop here, as they would call back into this service
		for (String pkg : getDownloadingTask())
			pause(pkg);
		installThreads.interrupt();
		// shutdown lets already queued runnables finish but accepts no new ones.
		threadPool.shutdown();
		updateHandler = null;
		handler = null;
		downloadMap.clear();
		downloadMap = null;

		dbController = null;

		// 禁用媒体删除组件
		BroadcastManager.setEnableComponentName(getApplicationContext(),
				"me.privilin.androidassist.nick.download.receiver.MediaRemoveReceiver", false);

		// 禁用安装监听
		BroadcastManager.setEnableComponentName(getApplicationContext(),
				"me.privilin.androidassist.nick.download.receiver.AppInstallReceiver", false);

		if (retrycastReceiver != null) {
			unregisterReceiver(retrycastReceiver);
		}
		if (netSwitchBroadcastReceiver != null) {
			unregisterReceiver(netSwitchBroadcastReceiver);
		}
		// The network dialog is a system alert window, so it is dismissed here or it would outlive
		// the service.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 下载完成的处理工作
	 * 
	 * @param packageName
	 */
	public void completeDownload(String packageName) {

		// Only a downloader still in the map is recorded as DOWNLOADED and broadcast as
		// "com.nick.download" with package, url and total size; without one the completion is
		// logged as a download error.
		FileDownloader fileDownloader = downloadMap.get(packageName);
		LogUtils.log2Console(TAG, "completeDownload()------->" + fileDownloader);
		if (fileDownloader != null) {

			// 如果fileDownloader不为空，说明存在此文件的下载任务
			dbController.updateDownloadTask(packageName, fileDownloader.getTotal(), fileDownloader
					.getCurrentSize(), DownloadManager.DOWNLOADED);

			Log.d(TAG, "发送下载完成的广播fileDownloader ！= null");

			Intent completeIntent = new Intent("com.nick.download");
			completeIntent.putExtra("pkg", packageName);
			completeIntent.putExtra("url", fileDownloader.getUrl());
			completeIntent.putExtra("totalSize", fileDownloader.getTotal());
			sendBroadcast(completeIntent);
			StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_DOWNLOAD_FINISH, "");
		} else {
			Log.d(TAG, "发送下载完成的广播失败fileDownloader == null");
			StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_DOWNLOAD_ERROR,
					"file downloaded but fileDownloader == null");
		}

	}

	/** whether to pause all download task,and waiting user to confirm download. */
	private void showNetChangeDialog() {
		// At most one dialog shows at a time; a new one is built only when none exists or the old
		// one is no longer showing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new DialogUtil(this, getString(R.string.dialog_download_pause),
					getString(R.string.net_change_warning), getString(R.string.dialog_continue),
					getString(R.string.dialog_know), R.style.CustomDialog_1, new DialogUtil.DialogCallBack() {

						@Override
						public void OkDown() {
							pauseOrContinueDownLoad(true);
						}

						@Override
						public void CancleDown() {
							pauseOrContinueDownLoad(false);
						}
					}, 1 * 2);
			// TYPE_SYSTEM_ALERT lets the dialog show from the service, which has no activity
			// window.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}

	/** pause or continue task with user confirm. */
	private void pauseOrContinueDownLoad(boolean isContinue) {
		// True resumes every package in the map; false pauses each app in DownloadingList and
		// tells listeners.
		CopyOnWriteArrayList<AppBean> list = DownloadingList.getInstance(this).getList();
		if (isContinue) {

			ArrayList<String> DownloadingTask = getDownloadingTask();

			FileDownloader fileDownloader;
			for (String str : DownloadingTask) {
				fileDownloader = downloadMap.get(str);
				if (fileDownloader != null) {
					// Marks the downloader as continuing on mobile data before it is resubmitted.
					fileDownloader.setIsChangeToMobile(true);
				}

				/* restart the download task of this package. */
				Bundle dataBundle = new Bundle();
				dataBundle.putString("pkg", str);
				final Message message = handler.obtainMessage();
				message.what = DService.DOWNLOAD_HANLDER_WHAT;
				message.setData(dataBundle);
				// Only "pkg" is set, so a missing downloader produces an error broadcast with a
				// null url.
				message.sendToTarget();
			}

		} else {

			for (AppBean bean : list) {
				pause(bean.getPackageName());
				AppStateMap.getInstance(DService.this).changePauseState(bean.getPackageName());
				DownloadNotificationManager.getInstance(DService.this).cancel(DService.this,
						bean.getPackageName());
				DownloadList.getInstance(DService.this).clearAllApp();
				// Each paused app is announced with a "com.downloading.pause" broadcast carrying
				// its package, url and name.
				sendState(this, bean.getPackageName(), bean.getDownloadUrl(), bean.getName());
			}
		}
	}

	private void sendState(final Context context, String pkg, final String url, String name) {
		Intent intends = new Intent("com.downloading.pause");
		intends.putExtra("pkg", pkg);
		intends.putExtra("url", url);
		intends.putExtra("name", name);
		context.sendBroadcast(intends);
	}

	private boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Looks only at the most recent task: true when its top activity belongs to another
		// package, false when the list is empty or this app is on top.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
