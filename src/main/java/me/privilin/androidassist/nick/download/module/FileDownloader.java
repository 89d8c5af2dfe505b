/*
 * Downloads one app package over HTTP into a local file on a worker thread, and resumes from the
 * file's current length when the database already holds a task row for the package. Progress
 * leaves in three ways: a broadcast intent about once a second, handler messages to the main
 * thread when the download starts and completes, and database-update messages to a second handler
 * every ten seconds or on pause and error. The volatile state field is shared with callers:
 * pause() sets PAUSE, and the download loop checks it around each write and returns. On failure
 * the progress is saved, the thread waits, and sendErrorMessage2front picks between a
 * mobile-network switch, a retry broadcast and a final error broadcast.
 */
package me.privilin.androidassist.nick.download.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;
import me.privilin.androidassist.nick.download.receiver.BroadcastManager;
import me.privilin.androidassist.nick.download.service.DService;
import me.privilin.androidassist.nick.download.util.DownloadUrlPartten;
import me.privilin.androidassist.statistical.StatisticsDownloadAppUtils;
import me.privilin.androidassist.util.UnitFormatter;

public class FileDownloader implements Runnable {
	
	private static final String TAG = "FileDownloader";
	public static final int DONE = 1;
	public static final int INIT = 2;
	public static final int DOWNLOADING = 3;
	public static final int PAUSE = 4;
	/**
	 * Written by pause() from other threads and read by the download loop, hence volatile; starts
	 * as INIT.
	 */
	private volatile int state = INIT;
	private String savetoFile;
	private String packageName;
	private String url;
	private int currentSize;
	private int total;
	private HttpURLConnection conn;
	private DService service;
	private DBController dbController;
	private BroadcastReceiver netStateBroardCast;
	private int currentNetState;
	/**
	 * Byte count at the previous progress broadcast; the speed is the bytes added since then.
	 */
	private int previousDwonloadBytes;
	private String bytes ;
	private int responseCode;
	private Intent stausIntent;
	/**
	 * Both intervals are in milliseconds and are compared against System.currentTimeMillis()
	 * differences.
	 */
	private final long BROARDCAST_SPILT_TIME=1000;
	private final long UPDATE_UPLOADED_DB_TIME=10*1000;
	/**
	 * Starting at -1 makes the first sendDownloadBytes call broadcast at once, just as updateTime
	 * starting at 0 makes the first call also post a database update.
	 */
	private long LAST_SEND_BROARDCAST_TIME=-1;
	private boolean isChangeToMobile;
	private String icon;
	private String appName;
	private String ranking;
	/**
	 * Consumed by sendErrorMessage2front: each non-mobile error decrements it, and a value already
	 * at zero or below ends the download.
	 */
	private int retryCount;
	private int type = 2;
	private Handler mHandler;
	private Handler updateHandler;
	private String version;
	
    private Context mContext;
	
    private AppBean mAppBean;
    
    private String appId;
	
	private long updateTime = 0;
	
	/**
	 * The context must be a DService, since it is cast to one here. The fields copied from the
	 * bean can be replaced later by a saved database row in initDownoadParam.
	 */
	public FileDownloader(Context mContext,String savetoFile,AppBean uploadAppBean,Handler handler,Handler updateHandler){
		this.mContext = mContext;
		this.mAppBean = uploadAppBean;
		this.url = uploadAppBean.getDownloadUrl();
		this.savetoFile=savetoFile;
		this.packageName =uploadAppBean.getPackageName();
		this.icon = uploadAppBean.getImgUrl();
		this.appName = uploadAppBean.getName();
		this.ranking = uploadAppBean.getRanking();
		this.version = uploadAppBean.getVersion();
		this.service = (DService)mContext;
		stausIntent=new Intent();
		stausIntent.setAction("android.intent.action.CURRENTBYTES_DOWNLOADED");
		appId = uploadAppBean.getId();
		type = uploadAppBean.getType();
		this.mHandler = handler;
		this.updateHandler = updateHandler;
	}
	

	public AppBean getAppBean() {
		return mAppBean;
	}
	
	public void setAppBean(AppBean appBean) {
		this.mAppBean = appBean;
	}
	
	
	public int getRetryCount() {
		return retryCount;
	}


	public void setRetryCount(int retryCount){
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


	public void setUrl(String url){
		this.url=url;
	}
	
	public int getTotal() {
		return total;
	}


	public int getCurrentSize() {
		return currentSize;
	}


	public String getUrl(){
		return url;
	}
	
	public int getState() {
		return state;
	}


	public void setState(int newState) {
		state = newState;
	}
	
	
	public void setIsChangeToMobile(boolean isChangeToMobile){
		this.isChangeToMobile = isChangeToMobile;
	}
	
	
	/**
	 * The whole download runs here under a partial wake lock, which keeps the CPU awake with the
	 * screen off. The finally block releases the lock and closes the streams on every exit,
	 * including the early pause returns.
	 */
	@SuppressLint("InvalidWakeLockTag")
	@SuppressWarnings("unused")
	@Override
	public void run() {
		PowerManager.WakeLock wakeLock = null;
		FileOutputStream fos = null;
		BufferedInputStream bis =null;
		conn =null;
		try {
			PowerManager pm = (PowerManager) service
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					TAG);
			wakeLock.acquire();
			currentSize=0;
			total =0;
			dbController = DBController.getInstance(service);
			// Loads any saved row, which may replace url, savetoFile and packageName before the
			// URL is built.
			initDownoadParam();
			String newUrl = this.url;
			if(DownloadUrlPartten.isNeedCharge(this.url)){
				newUrl = DownloadUrlPartten.charge(service, this.url);
			}
			
			LogUtils.log2Console(TAG, "packageName = " +packageName+" : appName = "+appName+": url = "+url+" : newUrl = "+newUrl);
			
			// An empty URL after rewriting is reported as error type 6 without opening any
			// connection.
			if(TextUtils.isEmpty(newUrl)){
				LogUtils.log2Console(TAG, "net has broken off,because newUrl is null! ");
				sendErrorMessage2front(6);
				return;
			}
			
			
			URL url ;
			url = new URL(newUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			File fos_temp = new File(savetoFile);
			
			// With the file gone, the row is removed so isFirst returns true and the download
			// starts from byte zero.
			if((!fos_temp.exists())){
				dbController.deleteDownloadTask(packageName);
				
			}
			Log.i(TAG, "开始下载"+appName);
			// getResponseCode opens the connection, so nothing can be added to the request after
			// it; getContentLength gives -1 when the server sends no length.
			if(isFirst(packageName)){ // 第一次下载
				responseCode = conn.getResponseCode();
				total = conn.getContentLength();
				if(state==PAUSE){
					LogUtils.log2Console(TAG, "暂停1" + appName + "下载任务");
					return;
				}
				
				
				File file = new File(savetoFile);
				if (file != null && file.exists())
					file.delete();
				// The file is recreated empty and opened for appending, and the new row records
				// total with zero bytes done.
				file.createNewFile();
				fos = new FileOutputStream(file, true);

				DownloadTask downloadTask = new DownloadTask(packageName,
						newUrl, total, currentSize, savetoFile, 0,icon,appName,ranking,version);
				dbController.addDownloadTask(downloadTask);

				if (state == PAUSE) {
					LogUtils.log2Console(TAG, "暂停2" + appName + "下载任务");
					return;
				}
			}else{
				fos = new FileOutputStream(fos_temp, true);
				initDownoadParam();
				currentSize = (int) fos_temp.length();
				// 从已写入的长度处续传
				conn.setRequestProperty("Range", "bytes=" + fos_temp.length() + "-"+(total-1));
				LogUtils.log2Console(TAG, "不是第一次下载" + appName + "currentSize = " + currentSize);
				responseCode = conn.getResponseCode();
				int newTotal = conn.getContentLength();
				// A 200 reply means the server ignored the range and is sending the whole body, so
				// the file is reopened in truncate mode and counting restarts at zero; a 206 keeps
				// appending.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					fos.close();
					fos = new FileOutputStream(fos_temp, false);
					currentSize = 0;
				}
			}

			// Finding DOWNLOADING here makes this run call pause(), which sets PAUSE and so also
			// stops any loop reading this same object, then return without streaming.
			if(state==DOWNLOADING){
				pause();
				return;
			}
			
			state = DOWNLOADING;
			
			bis = new BufferedInputStream(conn.getInputStream());
			byte[] buffer = new byte[20*1024];
			// The start statistic is recorded only for 2xx replies, although the stream is read
			// for any code that does not throw.
			if (responseCode >= 200 && responseCode < 300) {
				LogUtils.log2Console("FileDownloader", "createapp");
				StatisticsDownloadAppUtils.createAppDownloadStartState(mContext, appId , appName , packageName , type, Constants.APP_DOWNLOAD_START, "",mAppBean.getPageCode());
			}
			
			
			sendMessageToMainThread(false,DService.NOTIFICATOIN_START_WHAT);
			
			// Reads 20 KB at a time until end of stream. PAUSE is checked before the write and
			// again after the progress update, so at most one chunk is written after a pause.
			while (true) {
				int len = 0;
				if ((len = bis.read(buffer)) != -1) {
					if(state==PAUSE){
						LogUtils.log2Console(TAG, "暂停3" + appName + "下载任务");
						return;
					}
					fos.write(buffer, 0, len);
					fos.flush();
					currentSize += len;
					
					sendDownloadBytes(false);
					if(state==PAUSE){
						LogUtils.log2Console(TAG, "暂停4" + appName + "下载任务");
						return;
					}
				} else {
					break;
				}
			}

			
			// DONE is set before the completion message, and the service is told in this order:
			// complete, choose the install method, then remove the entry from its map.
			state=DONE;
			sendMessageToMainThread(true,DService.NOTIFICATION_COMPLETE_WHAT);
			

			LogUtils.log2Console(TAG, "下载完成,appName="+appName);
			service.completeDownload(packageName);
			service.detelmentInstallMethod(packageName);
			service.removeFormMap(packageName);
		} catch (final Exception e) {
			// An exception while already paused, such as one from a closed stream, is only logged.
			// Otherwise, state becomes PAUSE, progress is saved, and after a five-second wait the
			// error or retry decision is made.
			if(this.state!=PAUSE){
				state=PAUSE;
				updateDownloadTask();
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
				}
				sendErrorMessage2front(6);
				
				StatisticsDownloadAppUtils.createAppDownloadStartState(mContext, appId , appName , packageName , type, Constants.APP_DOWNLOAD_ERROR, e.toString()+";ResponseCode="+responseCode+";url="+url,mAppBean.getPageCode());
				
				LogUtils.log2file(mContext, TAG ,"e.getMessage()="+e.toString()+"\nResponseCode="+responseCode );
			}else{
				LogUtils.log2Console(TAG, "Exception pause<" + appName + ">task");
			}
		}finally{
			try {
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}
				if (bis != null) {
					bis.close();
					bis= null;
				}
				if (fos !=null) {
					fos.close();
					fos=null;
				}
				if(conn!=null) {
					conn.disconnect();
					conn=null;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Database writes are handed to updateHandler's thread as a DOWNLOAD_UPDATE_DB message
	 * carrying the package name and both sizes.
	 */
	private void sendMessageToUpdateDownloadTask(String packageName,int total,int currentSize){
		Message msg = updateHandler.obtainMessage();
		msg.what = DService.DOWNLOAD_UPDATE_DB;
		Bundle nBundle = new Bundle();
		nBundle.putString("package_name", packageName);
			nBundle.putInt("total_size", total);
			nBundle.putInt("downloaded_size", currentSize);
		msg.setData(nBundle);
		updateHandler.sendMessage(msg);
	}
	
	/**
	 * Progress messages carry sizes and the last speed text; the completion message carries only
	 * the saved file path.
	 */
	private void sendMessageToMainThread(boolean isComplete, int what) {
		Message msg = new Message();
		msg.what = what;
		
		Bundle nBundle = new Bundle();
		nBundle.putString("package_name", packageName);
		nBundle.putString("app_name", appName);
		if (!isComplete) {
			nBundle.putInt("total_size", total);
			nBundle.putInt("downloaded_size", currentSize);
			nBundle.putString("download_speed", bytes);
		}
		else{
			nBundle.putString("save_path", savetoFile);
		}
		msg.setData(nBundle);
		
        mHandler.sendMessage(msg);
    }
	
	/**
	 * Does nothing when no row exists, leaving the constructor's values in place.
	 */
	private void initDownoadParam(){
		DownloadTask downloadTask =dbController.getDownloadTask(packageName);
		if(downloadTask!=null){
			currentSize = downloadTask.getCurrentBytes();
			total = downloadTask.getTotalBytes();
			appName = downloadTask.getAppName();
			icon = downloadTask.getIconUrl();
			packageName = downloadTask.getId();
			savetoFile = downloadTask.getPath();
			ranking = downloadTask.getRanking();
			url =downloadTask.getUrl();
		}	
	}
	
	private boolean isFirst(String id) {
		return !dbController.checkDownloadTaskIsExist(id);
	}

	/**
	 * On the main thread, the state change, database update and notification cancel run on a new
	 * thread; on any other thread they run inline. The pause statistic is updated at once in both
	 * cases.
	 */
	public void pause(){
		if(Thread.currentThread()==Looper.getMainLooper().getThread())
		{
			new Thread(new Runnable(){

				@Override
				public void run() {
					shutDownConnectionAndCancelNotifi();
					
				}
				
			}).start();
			
		}else
		{
			shutDownConnectionAndCancelNotifi();
		}
		StatisticsDownloadAppUtils.updateAppDownloadState(packageName, Constants.APP_DOWNLOAD_PAUSE, "");
	}
	
	private void shutDownConnectionAndCancelNotifi(){
		state=PAUSE;
		updateDownloadTask();
		// run() fetches the controller again at its start, so a later run still has one.
		dbController = null;
	     DownloadNotificationManager.getInstance(service)
	     .cancel(service, packageName);
	}
	
    
    private void updateDownloadTask(){
    	sendMessageToUpdateDownloadTask(packageName, total, currentSize);
    }

	public void destory(){
	}
	public String getSavetoFile() {
		return savetoFile;
	}

	/**
	 * Example: 512000 new bytes over a costTime of 2000 ms gives 512000/2 = 256000 per second,
	 * passed to kB2MB. costTime is at least 1000 here, so the divisor is at least 1. run passes
	 * false, so it sends no notification-update message.
	 */
	private void sendDownloadBytes(boolean flag) {
		long currentTime=System.currentTimeMillis();
		long costTime=currentTime-LAST_SEND_BROARDCAST_TIME;
		long costUpdateTime = currentTime - updateTime;
		if (costTime>=BROARDCAST_SPILT_TIME) {
			 bytes = UnitFormatter.kB2MB(service,
					 (currentSize-previousDwonloadBytes)/(costTime/1000));
			 bytes+="/S";
			 previousDwonloadBytes=currentSize;
			 stausIntent.putExtra("bytes", bytes);
			 stausIntent.putExtra("totalSize", total);
			 stausIntent.putExtra("currentSize", currentSize);
			 stausIntent.putExtra("pkg", packageName);
			 stausIntent.putExtra("url", url);
			 stausIntent.putExtra("name", appName);
			 // Restricting the broadcast to this app's own package keeps other apps from receiving
			 // the progress.
			 stausIntent.setPackage( service.getPackageName());
			 service.sendBroadcast(stausIntent);
			 LAST_SEND_BROARDCAST_TIME=currentTime;
			 
			 if (flag) {
				 sendMessageToMainThread(false,DService.NOTIFICATION_UPDAPTE_WHAT);
			 }
		}
		
		// The database is updated at most once every ten seconds while bytes arrive.
		if (costUpdateTime >= UPDATE_UPLOADED_DB_TIME) {
			sendMessageToUpdateDownloadTask(packageName, total, currentSize);
			updateTime = currentTime;
		}
	}

	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is no context
	 * or the network is unavailable.
	 */
	private int getConnectedType() {
		if (mContext != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}

		return -1;
	}
	
	/**
	 * Example: retryCount 2 sends a retry and leaves 1, the next error retries and leaves 0, and
	 * the one after that sends the error broadcast and cancels the notification. The mobile branch
	 * only clears the flag, leaving retryCount as it is and sending nothing.
	 */
	private void sendErrorMessage2front(int errorType) 
	{

		if (getConnectedType() == ConnectivityManager.TYPE_MOBILE && isChangeToMobile) // 移动网络
		{
			LogUtils.log2Console(TAG,
					"切换到移动网络,appName=" + appName);

			isChangeToMobile = false;

		} else if (retryCount-- <= 0)// 中断下载
		{

			LogUtils.log2Console(TAG,
					"发送下载停止广播,appName=" + appName);

			BroadcastManager.sendErrorBroardCast(service,
					errorType, packageName, url);
			DownloadNotificationManager.getInstance(service).cancel(
					service, packageName);

		} else// 尝试重启下载
		{

			LogUtils.log2Console(TAG,
					"发送重试广播,开始重试,appName=" + appName);

			BroadcastManager.sendRetryBroardCast(service, packageName,
					url);

		}
	}

}
