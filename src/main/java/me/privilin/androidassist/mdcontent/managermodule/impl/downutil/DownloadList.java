package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * Holds a static CopyOnWriteArrayList queue of AppBeans shared by all instances, and a context set
 * by the latest constructor. Adding a bean first removes entries with the same package, so the
 * bean moves to the end. Adding or removing reruns startDownLoad, which starts the first two
 * queued apps through DownloadManager and marks the rest as not loading.
 */
public class DownloadList {
	public static CopyOnWriteArrayList<AppBean> list =new CopyOnWriteArrayList<AppBean>();
	/**
	 * startDownLoad passes this to DownloadManager.getInstance, so an instance must be constructed
	 * before that method runs.
	 */
	private static Context context;
	public DownloadList(Context context){
		DownloadList.context=context;
	}
	
	public CopyOnWriteArrayList<AppBean> getList(){
		return list;
	}
	
	public void addDownBean(AppBean appbean){
		ArrayList<AppBean> temp=new ArrayList<AppBean>();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getPackageName().equals(appbean.getPackageName())){
				list.remove(i);
			}
		}
		list.add(appbean);
		startDownLoad();
	}
	
	public void removeApp(AppBean appBean){
		for(int i=0;i<list.size();i++){
			Log.d("downpack", "---------->remove="+list.get(i).getName());
			if(list.get(i).getPackageName().equals(appBean.getPackageName())){
				list.remove(i);
			}
		}
		Log.d("delete", "---------->remove="+appBean.getName()+" 剩余="+list.size());
		startDownLoad();
	}
	
	public void clearAllApp(){
		list.clear();
	}
	/*
	 * 前两个开始下载，其余等待
	 */
	public static void startDownLoad(){
		final DownloadManager  downloadManager=DownloadManager.getInstance(context);
		for(int i=0;i<list.size();i++){
			if(i<2){
				list.get(i).setLoading(true);
			downloadManager.startDownload(list.get(i), new DownloadManager.startDownloadCallback() {
				
				@Override
				public void start(DownloadTask downloadTask) {

				}
			});
			}else{
				list.get(i).setLoading(false);
			}
		}
		
		
	}
}
