/*
 * Gathers data for the download-manager screens: it groups local APK files by install state,
 * splits network update entries into updatable and ignored groups, lists installed package names
 * and versions, and maps active download tasks to AppBean rows. Each method builds a fresh
 * AppStateUtil over the stored context and reads shared singletons (DownloadManager, UpdateDao,
 * AppStateMap, DownloadingList) instead of keeping state of its own. The state-map helpers read or
 * overwrite AppStateMap entries that other screens share, and downloadingDelete clears one package
 * from three separate stores.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.bean.UpdateAppBean;
import me.privilin.androidassist.bean.UpdateListBean;
import me.privilin.androidassist.db.UpdateDao;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedBean;
import me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 
 *管理下载处理工具类
 */
public class ManageDownUtil {

	private static final String TAG="ManageDownUtil";
	
	public static final String DOWN_APPSTATE = "下载";	// 标识此应用状态-可下载
	public static final String DOWNLOADED_APPSTATE = "安装"; // 标识此应用状态-可安装
	public static final String DOWNLOADPAUSE_APPSTATE="继续";
	
	private Context context;
	private DownloadManager downloadManager;

	public ManageDownUtil(Context context) {
		this.context = context;
	}

	/**
	 * 初始用户已安装的应用
	 * @return
	 */
	public ArrayList<LocalAppInfo> getDownloadedUserList() {
		ArrayList<LocalAppInfo> localAppInfos = new ArrayList<LocalAppInfo>();
		AppStateUtil appStateUtil = new AppStateUtil(context);
		// 获取下载表apk信息
		DownloadManager downloadManagerDb = DownloadManager.getInstance(context);
		ArrayList<DownloadTask> daoList = downloadManagerDb.getDownloadTasks();
		// apkid--apk名称
		HashMap<String, String> apkNnames = new HashMap<String, String>();
		// Keys are the task id plus ".apk", so a task with id com.foo is stored under com.foo.apk
		// with that task's app name as the value.
		for (int i = 0; i < daoList.size(); i++) {
			apkNnames.put(daoList.get(i).getId() + ".apk",
					daoList.get(i).getAppName());
		}
		// The result comes entirely from setAppState, which is given the newly created empty list.
		return appStateUtil.setAppState(localAppInfos);
	}

	/**
	 * 模拟下载页面用数据
	 * @return
	 */
	public ArrayList<DownloadedBean> getDownloadedPageData() {
		// Always returns three groups in this fixed order: index 0 not installed, 1 updatable, 2
		// installed. getInstallStateList fills them with state 2, 0 and 1 respectively.
		ArrayList<DownloadedBean> list = new ArrayList<DownloadedBean>();// 存储3组数据
		String[] groupName = new String[] { "未安装","可更新","已安装" };
		for (int j = 0; j < groupName.length; j++) {
			DownloadedBean downloadedListBean = new DownloadedBean();
			downloadedListBean.setGroupName(groupName[j]);					
			AppStateUtil appStateUtil = new AppStateUtil(context);//未安装结果准备
			// 情况1 准备未安装
			if (j == 0) {
				// When the file list is null, this group is still added to the result but has no
				// app list set.
				if (appStateUtil.FindAllAPKFile()!= null) {
					ArrayList<LocalAppInfo> unInstallList  = appStateUtil.getInstallStateList(appStateUtil.FindAllAPKFile(), 2);
					downloadedListBean.setAppList(unInstallList);
				}
			}
			// 情况2 准备可升级,状态0
			//（有）安装情况准备+版本查询逻辑
			else if (j == 1) {
				ArrayList<LocalAppInfo>  upList= appStateUtil.getInstallStateList(appStateUtil.FindAllAPKFile(), 0);
				LogUtils.log2Console(TAG, "可更新--"+upList.size());
				downloadedListBean.setAppList(upList);				
			}
			// 情况3 准备已安装,状态1
			//（有）安装情况准备+版本查询逻辑
			else if (j == 2) {
				ArrayList<LocalAppInfo>  inList=appStateUtil.getInstallStateList(appStateUtil.FindAllAPKFile(),1);
				LogUtils.log2Console(TAG, "已安装--"+inList.size());
				downloadedListBean.setAppList(inList);			
			}
			list.add(downloadedListBean);
		}
		return list;
	}
	
	/**
	 *  使用软件升级网络得到的数据，增加逻辑求出可更新和已忽略的升级列表
	 *  数据筛选策略调整为：数据筛选在手机上实现，后台只负责把升级的应用数据都放出来
		1.使用网络得到的可更新数据
		2.如果点击可更新按钮，则执行忽略操作
		3.查询数据库，检查每一个包名是否在其中
		4.如果不在，导入可更新的group，如果已经在，则导入忽略group
		5.已经取消
	 * @param updateNetList
	 * @return
	 */
	public ArrayList<UpdateListBean> getUpdateList(ArrayList<UpdateAppBean> updateNetList){
		
		// The result always has exactly two entries, index 0 updatable and index 1 ignored, even
		// when updateNetList is empty. Within each group, entries keep their network order.
		ArrayList<UpdateListBean> listBeans = new ArrayList<UpdateListBean>();
		//1.可更新列表和已忽略列表
		ArrayList<UpdateAppBean> updateListBeans= new ArrayList<UpdateAppBean>();
		//可更新中的忽略安装
		ArrayList<UpdateAppBean> ignoreUpdateListBeans= new ArrayList<UpdateAppBean>();
		
		// 2.查询数据库,因为忽略安装都是在同一个界面中，-刷新得到
		UpdateDao dao=UpdateDao.getInstance(context);
		// These are package names the user chose to ignore; the check below matches them by exact
		// string equality through contains.
		ArrayList<String> ignoreList=dao.getAllIgnoreCursor();
		//3.通过数据库的结果筛选可更新列表和已忽略列表
		for (int i = 0; i <updateNetList.size();i++) {
			// An entry is ignored only if its package name appears in ignoreList; every other
			// entry, including packages the database has never seen, counts as updatable.
			if (ignoreList.contains(updateNetList.get(i).getAppBean().getPackageName())) {
				ignoreUpdateListBeans.add(updateNetList.get(i));
			}else {
				updateListBeans.add(updateNetList.get(i));
			}

		}
		// 4.可更新列表和已忽略列表
		// list.get(0) 表示可更新,list.get(1) 表示已忽略
		UpdateListBean bean = new UpdateListBean();
		bean.setGroupName("可更新");
		bean.setAppList(updateListBeans);
		listBeans.add(bean);
			
		//5.已忽略的应用,集合中也要加
		UpdateListBean bean1 = new UpdateListBean();
		bean1.setGroupName("已忽略");
		bean1.setAppList(ignoreUpdateListBeans);
		listBeans.add(bean1);
		
		return listBeans;
	}
	
	public ArrayList<String> getInstallPackList(){
	
		ArrayList<String> list = new ArrayList<String>();
		List<PackageInfo> packList = new AppStateUtil(context).getInstalledList();
		
		// Returns an empty list rather than null when the installed list is null or empty.
		if(packList==null||packList.size()==0){
			return list;
		}
		
		for (int i = 0; i < packList.size(); i++) {
			String packString = packList.get(i).packageName;
			// A null or empty name still adds an entry, so each position lines up with its
			// PackageInfo and the list length equals the installed count.
			if (packString == null || packString.equals("")) {
				list.add("");
			}else{
				list.add(packString);
			}
		}
		
		return list;
	}
	
	public ArrayList<String> getInstallVerList(){

		ArrayList<String> list = new ArrayList<String>();
		List<PackageInfo> packList = new AppStateUtil(context)
				.getInstalledList();
		
		if(packList==null||packList.size()==0){
			return list;
		}
		
		for (int i = 0; i < packList.size(); i++) {
			// versionName 可能为空
			String versionName = packList.get(i).versionName;
			// Only ASCII letters are stripped: "2.1.0-beta" becomes "2.1.0-", "v3" becomes "3",
			// and an all-letter name such as "beta" becomes empty and is stored as "".
			String versionString = versionName == null ? null : versionName.replaceAll("[a-zA-Z]", "");
			if (versionString != null && !versionString.equals("")) {
				list.add(versionString);
			} else {
				list.add("");
			}
		}
		return list;
	}
	
	// 用于下载管理界面，显示下载信息应用信息，并用进度条展示
	public ArrayList<AppBean> getDowningList(){
		ArrayList<AppBean> appList=new ArrayList<AppBean>();
		// Each downloading task becomes one AppBean carrying its current and total byte counts for
		// the progress bar; the task id goes into the packageName field.
		ArrayList<DownloadTask> downList=new AppStateUtil(context).getDownloadinglist();
		for (int i = 0; i < downList.size(); i++) {
			DownloadTask downloadTask =downList.get(i);
			AppBean bean = new AppBean();
			bean.setName(downloadTask.getAppName());
			bean.setPackageName(downloadTask.getId());
			bean.setDownloadUrl(downloadTask.getUrl());
			bean.setCurrentBytes(downloadTask.getCurrentBytes());
			bean.setTotalBytes(downloadTask.getTotalBytes());
			bean.setImgUrl(downloadTask.getIconUrl());
			appList.add(bean);
		}
		return appList;
	}
	
	/**
	 * 查询应用在状态集中的状态是否不为-1
	 * 
	 * @param packName
	 * @return
	 */
	public boolean getState(String packName){
		Map<String, Integer> appMap = AppStateMap.getInstance(context).getAppMap();
		// packName must already be a key in the state map, because a missing key yields null and
		// the unboxing throws NullPointerException. Any stored value other than -1 returns true.
		int state = appMap.get(packName).intValue();
		if(state!=-1){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 所有在下载中的状态-(下载管理界面中)暂停所有-按键逻辑测试
	 */
	public void pauseAllStateMap() {
		// Sets every package already in the state map to 6, whatever its previous state; keys are
		// turned into Strings with + "" before the put.
		Map<String, Integer> appMap = AppStateMap.getInstance(context).getAppMap();
		Iterator iter2 = AppStateMap.getInstance(context).getAppMap().keySet().iterator();
		while (iter2.hasNext()) {// 全部置为6
			appMap.put(iter2.next() + "", 6);
		}
	}

	
	/**
	 * 正在下载逻辑删除
	 * 
	 * @param packName
	 * @return
	 */
	public boolean downloadingDelete(String packName) {
			// Removes the package from the app-state store, the downloading list and the download
			// manager, in that order, and always returns true because none of the calls' results
			// are checked.
			new AppStateUtil(context).deleteApp(packName);
			DownloadingList.getInstance(context).removeApp(packName);
			DownloadManager.getInstance(context).deleteDownload(packName);
		return true;
	}

}
