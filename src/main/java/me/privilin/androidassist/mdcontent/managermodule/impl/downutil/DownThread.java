/*
 * Polls one package's download progress every two seconds and broadcasts UI updates on
 * "com.privilin.downupdateui". Each pass copies the current byte count from DownloadManager into
 * the DownloadListBean and sends msg 1001. When the count equals the total, or is -1, it clears
 * the bean's thread flag, deletes the package's pause record, broadcasts msg 1002 with pkg and
 * version, and exits. An interrupted sleep broadcasts 1003, and the loop goes on while flag holds.
 * setFlag(false) stops the loop; flag is volatile, so the running thread sees that write.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import me.privilin.androidassist.db.DownPauseStateDao;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

public class DownThread implements Runnable{
	private final String TAG="DownThread";
	private DownloadTask task;
	
	private DownloadManager downloadManager;
	
	private DownloadListBean downbean;
	
	private volatile boolean flag;
	
	private Context context;
	
	public DownThread(DownloadTask task,DownloadManager downloadManager,
			DownloadListBean downBean,Context context){
		this.task=task;
		this.downloadManager=downloadManager;
		this.downbean=downBean;
		this.context=context;
		downBean.setThread(this);
		// The starting flag is copied from the bean, so a bean whose thread_flag is false makes
		// run return at once.
		flag=downBean.isThread_flag();
	}

	/**
	 * @return the flag
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * @param flag the flag to set
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void run() {
		// The total is read once, before polling starts; every later comparison uses this value.
		int totalSize=task.getTotalBytes();
		downbean.setTotalBytes(totalSize);
		new AppStateUtil(context);
		Log.d("huhu", "flag="+flag);
		while(flag){
			try {
				Thread.sleep(2000);
				int cSize=downloadManager.getCurrentBytes(downbean.getPackageName());
				downbean.setCurrentBytes(cSize);
				Log.d(TAG, "已下载文件："+cSize);
				if(cSize==totalSize||cSize==-1){
					downbean.setThread_flag(false);
					DownPauseStateDao downpauseDao=DownPauseStateDao.getInstance(context);
					downpauseDao.deleteUpdateBean(downbean.getPackageName());
					Intent intent =new Intent("com.privilin.downupdateui");
					intent.putExtra("msg", 1002);
					intent.putExtra("pkg", downbean.getPackageName());

					intent.putExtra("version", downbean.getVersionCode());
					context.sendBroadcast(intent);	
					break;
				}else{
				Intent intent =new Intent("com.privilin.downupdateui");
				intent.putExtra("msg", 1001);
				context.sendBroadcast(intent);
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "文件下载失败");
				e.printStackTrace();
				Intent intent =new Intent("com.privilin.downupdateui");
				intent.putExtra("msg", 1003);
				context.sendBroadcast(intent);
			}
		}
	}
	
	
}
