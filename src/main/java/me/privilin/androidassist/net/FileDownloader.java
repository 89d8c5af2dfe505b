/*
 * Downloads one app package over HTTP into a local file on a worker thread, resuming from the byte
 * offset saved in the download database when a record exists. run() loads the stored record, opens
 * the connection, and then takes one of two paths. It either sends a Range request, or it
 * recreates and preallocates the file and inserts a new record. It then copies the body while
 * updating the record, a throttled progress broadcast and the notification. The volatile state is
 * shared with pause(), which may run on another thread: it sets PAUSE, drops the database handle
 * and disconnects, and the copy loop checks state around each write.
 */
package me.privilin.androidassist.net;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.db.DBController;
import me.privilin.androidassist.manager.DownloadNotificationManager;
import me.privilin.androidassist.manager.ReceiverManager;
import me.privilin.androidassist.service.DService;
import me.privilin.androidassist.utils.DownloadUrlPartten;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.StatisticsDownloadAppUtils;
import me.privilin.androidassist.utils.UnitFormatter;

public class FileDownloader implements Runnable {
	private static final String TAG = "FileDownloader";
	public static final int INIT = 2;
	public static final int DOWNLOADING = 3;
	public static final int PAUSE = 4;
	public static final int DONE = 1;
	private String url;
	private String savetoFile;
	private HttpURLConnection conn;
	private int currentSize;
	private int total;
	/**
	 * Written by pause() on another thread and polled by the download loop, so it is volatile to
	 * make the PAUSE value visible to the loop.
	 */
	private volatile int state = FileDownloader.INIT;
	private String bytes;
	private DBController dbController;
	private DService service;
	private String packageName;
	private String icon;
	private String appName;
	private String ranking;
	private String appId;
	/**
	 * Minimum gap in milliseconds between two progress broadcasts; see sendDownloadBytes.
	 */
	private final long BROARDCAST_SPILT_TIME = 1000;
	/**
	 * Starts at -1 so the first progress call always broadcasts.
	 */
	private long LAST_SEND_BROARDCAST_TIME = -1;
	private int retryCount;
	private Intent stausIntent;
	/**
	 * currentSize at the last progress broadcast; the difference to the current value is the
	 * amount shown per interval.
	 */
	private int previousDwonloadBytes;
	private AppBean mAppBean;
	private int type = 0;
	private Context mContext;
	private String version;
	public FileDownloader(Context context, String savetoFile,
						  AppBean appBean) {
		this.mAppBean = appBean;
		this.url = appBean.getDownloadUrl();
		this.savetoFile = savetoFile;
		this.packageName = appBean.getPackageName();
		this.icon = appBean.getImgUrl();
		this.appName = appBean.getName();
		this.ranking = appBean.getRanking();
		// The context must be a DService, otherwise this cast throws ClassCastException.
		this.service = (DService) context;
		this.stausIntent = new Intent();
		// One intent instance is reused for both the progress and the pause broadcasts, and its
		// extras are overwritten on each send.
		stausIntent.setAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		mContext = context;
		appId = appBean.getId();
		type = appBean.getType();
		version = appBean.getVersion();
	}

	public AppBean getAppBean() {
		return mAppBean;
	}

	public void setAppBean(AppBean mAppBean) {
		this.mAppBean = mAppBean;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public int getTotal() {
		return total;
	}


	public int getCurrentSize() {
		return currentSize;
	}


	public String getUrl() {
		return url;
	}



	public int getState() {
		return state;
	}

	public void run() {
		RandomAccessFile localFile = null;
		BufferedInputStream bis2=null;
		conn = null;
		PowerManager.WakeLock wakeLock = null;
		try {
			PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FileDownloader");
			// A partial wake lock keeps the CPU running with the screen off during the transfer;
			// the finally block releases it.
			wakeLock.acquire();
			state = INIT;
			currentSize = 0;
			total = 0;

			dbController = DBController.getInstance(service);

			// Overwrites currentSize, total, url, path and names from a stored record if there is
			// one, so the first notification shows the resumed progress.
			initDownoadParam();
			DownloadNotificationManager.getInstance(service).updateDownloadNotification(service, packageName, appName, total, currentSize, bytes);

			String newUrl = url;
			/*
			 * 需要计费的下载地址先做转换
			 */
			if (DownloadUrlPartten.isNeedCharge(url)) {
				// Only the request address is converted; the url field keeps the unconverted value
				// for the record and the broadcasts.
				newUrl = DownloadUrlPartten.charge(service, url);
			}

            /* 如果url为空，则通知前台出错 */
			if (TextUtils.isEmpty(newUrl)){
				LogUtils.log2Console(TAG, "net has broken off,because newUrl is null! ");
				// Error type 6 is reported before any connection is opened.
				sendErrorMessage2front(6);
				return;
			}

			//设置连接参数
			URL sUrl = new URL(newUrl);
			conn = (HttpURLConnection) sUrl.openConnection();
			conn.setRequestMethod("GET");

			//设置连接超时
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);

			//设置User-Agent
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Windows NT 6.3; WOW64) "
							+ "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.90 Safari/537.36");

			//如果文件由于某种非网络原因被删除，则把数据库的记录也删除，不然文件在下载的时候就会断点续传
			File tempApkFile = new File(savetoFile);
			NewUserDownBean.getInstance(mContext).removeApp(packageName);
			if (!tempApkFile.exists()) {
				// Without the file, the record is removed so isFirst() returns true and the
				// download starts over instead of resuming into a missing file.
				dbController.deleteDownloadTask(packageName, false);
			}
			LogUtils.log2Console(TAG, "start_down:" + appName);
			//数据库中已有记录则断点续传
			if (!isFirst(packageName)) {
				initDownoadParam();
				//设置读取数据的范围
				conn.setRequestProperty("Range", "bytes="
						+ currentSize + "-"
						+ (total - 1));
				responseCode = conn.getResponseCode();
				// A 200 instead of 206 means the whole body is coming, so writing restarts at
				// offset 0.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// 服务器忽略Range返回完整文件，从头开始写入
					currentSize = 0;
				}
				LogUtils.log2Console(TAG, "again downloaded size:"
						+ currentSize);
			}
			else {
				// getContentLength() yields -1 when the server sends no length; the code below
				// treats a negative total as unknown.
				total = conn.getContentLength();
				responseCode = conn.getResponseCode();
				LogUtils.log2Console(TAG, "conn.getContentLength()="
						+ total + ";ResponseCode="
						+ responseCode);
				// Checked after the network round trip, because pause() may have been called while
				// it was blocked.
				if(state == PAUSE){
					sendDownloadPause();
					LogUtils.log2Console(TAG, "get Contentlen pause<"+appName+">task");
					return;
				}
				File file = new File(savetoFile);
				if(file!=null&&file.exists()){
					file.delete();
				}
				file.createNewFile();

				localFile = new RandomAccessFile(savetoFile, "rwd");
				if (total >= 0) {
					// Preallocation only happens when the length is known.
					localFile.setLength(total);//申请磁盘控件
				}
				// 往数据库里面写入数据
				DownloadTask downloadTask = new DownloadTask(packageName,
						url, total, currentSize, savetoFile,
                        0,
                        icon, appName, ranking, appId,version, mAppBean.getIs_big_game()+","+type);
				dbController.addDownloadTask(downloadTask);
			}

			// 开始下载
			if(state == PAUSE){
				sendDownloadPause();
				LogUtils.log2Console(TAG, "addDownloadTask pause<"+appName+">task");
				return;
			}
			else if (state == DOWNLOADING) {
				// Only a task still in INIT goes on to the transfer; the other two states end
				// here.
				pause(false);
			} else {
				state = FileDownloader.DOWNLOADING;
				bis2=new BufferedInputStream(conn.getInputStream());
				if(localFile==null){
					localFile=new RandomAccessFile(savetoFile, "rwd");
				}
				// Resumed bytes are written right after the part already on disk.
				localFile.seek(currentSize);
				byte[] buffer = new byte[20 * 1028];
				int b=-1;
				LogUtils.log2Console(TAG, "conn.getInputStream()=" + bis2.available());
				// The start statistic is only recorded for 2xx responses.
				if(responseCode >= 200 && responseCode < 300){
					LogUtils.e(TAG, "creadapp" + mAppBean.getPageCode());
					StatisticsDownloadAppUtils.creadAppDownloadStartState(mContext, appId, appName,
							packageName, type, 1, "", mAppBean.getPageCode());
				}

				while ((b=bis2.read(buffer)) != -1) {
					// Checked before writing, so no chunk read after a pause reaches the file.
					if(state == PAUSE){
						sendDownloadPause();
						Log.d(TAG, "reading pause<"+appName+">task");
						return;
					}
					localFile.write(buffer, 0, b);
					currentSize += b;
					// pause() nulls dbController, so a chunk finishing after a pause does not
					// overwrite the stored offset.
					if (dbController != null){
						if (total >= 0 && currentSize > total){
							//已下载大小超过总大小，重置数据库中已下载大小为0
							dbController.updateDownloadTask(packageName, total, 0,0, appId);
							// If more bytes arrive than the known total, the stored offset is
							// reset to 0 and the loop stops. currentSize then differs from total,
							// so the failure branch below runs.
							break;
						}
						// Saving after every chunk keeps the stored offset equal to the bytes on
						// disk for a later resume.
						dbController.updateDownloadTask(packageName,total, currentSize,0, appId);
					}

					sendDownloadBytes(true);
					if(state == PAUSE){
						sendDownloadPause();
						LogUtils.log2Console(TAG, "readed pause<"+appName+">task");
						return;
					}
				}

				if (total < 0) {
					// 服务器未提供文件长度，以实际读取到的大小为准
					total = currentSize;
				}
				if (currentSize == total
						&& total != 0) {
					state = FileDownloader.DONE;
					// 下载完成后，修改通知栏上下载信息
					DownloadNotificationManager.getInstance(service).completeDownloadNotification(
							service, packageName, appName, savetoFile);
					LogUtils.log2Console(TAG, "down finish="+appName);
					// Completion is handed to the service: it marks the task complete, picks an
					// install method and drops this downloader from its map.
					service.completeDownload(packageName);
					service.detelmentInstallMethod(packageName, mAppBean.getIs_big_game());
					service.removeFormMap(packageName);
				} else {
					final long startThreadTime=System.currentTimeMillis();
					try{
						// Waiting five seconds lets a pause that arrives in this window be
						// reported as a pause rather than as an error.
						Thread.sleep(5000);
					}catch(Exception e){}

					String millstr=""+(System.currentTimeMillis()-startThreadTime);
					LogUtils.log2Console(TAG,millstr);
					if(state == PAUSE){
						sendDownloadPause();
						LogUtils.log2Console(TAG, "readed pause<"+appName+">task");
					}
					else{
						sendErrorMessage2front(6);
						StatisticsDownloadAppUtils.creadAppDownloadStartState(mContext, appId, appName, packageName, type, 3,
								"download failed.downloaded" + currentSize
										+ "/" + total + "KB. " +
										"url=" + url
										+ ". host="
										+ getInetAddress(url), mAppBean.getPageCode());

					}

					return;
				}
			}
		} catch (Exception e) {
			// Disconnecting in pause() makes the blocked read throw, and that case lands here and
			// is reported as a pause.
			if(state == PAUSE){
				sendDownloadPause();
				LogUtils.log2Console(TAG, "Exception pause<"+appName+">task");
			}
			else{
				sendErrorMessage2front(6);
				StatisticsDownloadAppUtils.creadAppDownloadStartState(mContext, appId, appName, packageName, type,
						3, e.toString()
								+ ";ResponseCode=" + responseCode + ";url="
								+ url + ". host=" + getInetAddress(url), mAppBean.getPageCode());

				LogUtils.log2file(mContext, TAG, e.toString()
						+ "\n:e.getMessage()="+ e.getMessage()+"ResponseCode=" + responseCode);
			}
			e.printStackTrace();
		} finally {
			// All resources are released in one try, so an exception from one close skips the ones
			// after it.
			try{
			if (wakeLock != null)
				wakeLock.release();
			if (bis2 != null)
				bis2.close();
			if (localFile != null)
				localFile.close();
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

	}

	/**
	 * Does nothing when there is no record. It needs dbController to be set, which run() does
	 * before the first call.
	 */
	private void initDownoadParam() {

		// 读取数据库中的下载记录
		DownloadTask downloadTask = dbController.getDownloadTask(packageName);

		if (null != downloadTask) {
			this.currentSize = downloadTask.getCurrentBytes();
			this.total = downloadTask.getTotalBytes();
			this.appName = downloadTask.getAppName();
			this.icon = downloadTask.getIconUrl();
			this.packageName = downloadTask.getId();
			this.savetoFile = downloadTask.getPath();
			this.ranking = downloadTask.getRanking();
			this.url = downloadTask.getUrl();
		}

	}

	private boolean isFirst(String pkg) {
		// Returns true when the database has no task for the package, meaning a fresh download.
		return !dbController.checkDownloadTaskIsExist(pkg);

	}

	public void pause() {

		this.pause(true);
	}


	public void pause(boolean isCount) {
		// Disconnecting does network work, which Android forbids on the main thread, so a call
		// from the main looper moves it to a new thread. With isCount true, a pause statistic
		// (state 2) is also recorded.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			new Thread(new Runnable() {
				public void run() {
					shutDownConnectionAndCancelNotifi();
				}
			}).start();
		} else {
			shutDownConnectionAndCancelNotifi();
		}
		if(isCount){
			StatisticsDownloadAppUtils.updateAppDownloadState(packageName, 2, "");
		}
	}

	private void shutDownConnectionAndCancelNotifi() {
		state = FileDownloader.PAUSE;
		// Clearing the handle stops the download loop from writing further progress to the
		// database.
		dbController=null;
		if (conn != null) {
			conn.disconnect();
			conn=null;
		}
		DownloadNotificationManager.getInstance(service).cancel(service, packageName);
	}

	public String getSavetoFile() {
		return savetoFile;
	}


	private void sendDownloadBytes(boolean updateNotification) {
		long systemTime = System.currentTimeMillis();
		if (systemTime - LAST_SEND_BROARDCAST_TIME >= BROARDCAST_SPILT_TIME) {
			// The byte difference since the last broadcast is passed to kB2MB; the "/1" leaves it
			// unchanged. For example, 300000 now and 100000 before pass 200000.
			bytes = UnitFormatter.kB2MB(service, (currentSize - previousDwonloadBytes)/1)+"/S";
			previousDwonloadBytes = currentSize;
			stausIntent.putExtra("bytes", bytes);
			stausIntent.putExtra("totalSize", total);
			stausIntent.putExtra("currentSize", currentSize);
			stausIntent.putExtra("pkg", packageName);
			stausIntent.putExtra("url", url);
			stausIntent.putExtra("name", appName);
			stausIntent.setPackage(service.getPackageName());
			service.sendBroadcast(stausIntent);
			LAST_SEND_BROARDCAST_TIME = systemTime;

			if(updateNotification){
				DownloadNotificationManager.getInstance(service).updateDownloadNotification(service,
					packageName, appName, total, currentSize, bytes);
			}

		}
	}

	private void sendDownloadPause(){
		long systemTime = System.currentTimeMillis();
		previousDwonloadBytes = currentSize;
		stausIntent.putExtra("bytes", bytes);
		stausIntent.putExtra("totalSize", total);
		stausIntent.putExtra("currentSize", currentSize);
		stausIntent.putExtra("pkg", packageName);
		// The same action as progress, but with an empty url extra and no throttling.
		stausIntent.putExtra("url", "");
		stausIntent.putExtra("name", appName);
		stausIntent.setPackage(service.getPackageName());
		service.sendBroadcast(stausIntent);
		LAST_SEND_BROARDCAST_TIME = systemTime;

		// Disconnects and cancels the notification without recording a pause statistic.
		this.pause(false);
	}

	public void destory() {
	}

	/**
	 * 发送错误信息到前台
	 */
	private void sendErrorMessage2front(int errorType){
		// Post-decrement: with retryCount 2, the first two failures compare 2 and 1 and broadcast
		// a retry. The third compares 0, sends the final error and cancels the notification.
		if(retryCount-- <= 0){
			LogUtils.log2Console(TAG, "sendErrorMessage2front--前台提示下载终止广播执行,appName="+appName);
			ReceiverManager.sendErrorBroardCast(service, errorType, packageName, url);
			DownloadNotificationManager.getInstance(service).cancel(service, packageName);
		}else{
			LogUtils.log2Console(TAG, "sendErrorMessage2front发送到重试广播，开始重试,appName="+appName);
			ReceiverManager.sendRetryBroardCast(service, packageName, url);
		}
	}

	/**
	 * Last HTTP status, used in failure reports; it stays 0 when the failure comes before any
	 * response.
	 */
	private int responseCode;
	public String getInetAddress(String url) {
		String IPAddress = "";
		String[] values = url.split("/");
		if (values.length > 2) {
			String domainName = values[2];
			try {
				InetAddress add[];
				add = InetAddress.getAllByName(domainName);
				IPAddress = add[0].getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return IPAddress;
	}
}
