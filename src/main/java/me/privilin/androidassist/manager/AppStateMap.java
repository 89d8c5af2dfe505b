/*
 * Keeps one process-wide map from package name to an app-state string, built by init and then
 * updated by the change methods. A value is a code (meanings in the comment above getInstallMap)
 * optionally followed by Constants.dot and a version, e.g. "5\t1.2.3" for installed. init merges
 * installed apps, paused downloads and current download tasks, in that order, so later sources
 * override earlier ones. Most change methods run on a new thread and also update the
 * DownPauseStateDao record, so the map may still hold the old state right after they return.
 */
package me.privilin.androidassist.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.NewUserDownBean;
import me.privilin.androidassist.bean.UserUninstallBean;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.db.dao.DownPauseStateDao;
import me.privilin.androidassist.net.DownloadList;
import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.utils.GetLocalApp;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.Utils;

/**
 * 我们应用的状态管理，包含安装，未安装，未上传，更新，正在下载，暂定下载
 *
 */
public class AppStateMap {
	/**
	 * Single get and put calls lock on the map itself, but the check-then-write in
	 * changeDownloadedState and the merges in init and putState lock on this AppStateMap instead.
	 */
	public Map<String, String> appMap = Collections.synchronizedMap(new HashMap<String, String>());

	public Map<String, String> getAppMap() {
		return appMap;
	}

	/**
	 * The synchronized wrapper sits over the given HashMap, so writes made directly to that
	 * HashMap afterwards skip the lock.
	 */
	public void setAppMap(HashMap<String, String> appMap) {
		this.appMap = Collections.synchronizedMap(appMap);
	}

	public Context context;
	public static AppStateMap instance;

	private AppStateMap(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept; contexts passed in later calls are ignored once the
	 * instance exists.
	 */
	public static AppStateMap getInstance(Context context) {
		if (instance == null) {
			instance = new AppStateMap(context);
		}
		return instance;
	}

	/**
	 * 第一步 动作 判定是否安装，安装并记录版本号，是否需要更新
	 */
	public void init() {
		// 获取已经安装的应用以及版本
		Map<String, String> install_map = getInstallMap();
		// Later putAll calls overwrite earlier keys: an installed app "5\t1.0" with a paused
		// download becomes "2", and a task entry then replaces either.
		synchronized (this) {
			appMap.putAll(install_map);
			// 已经下载未安装的暂停应用
			appMap.putAll(getDownloadPauseList());
			// 正在下载的任务列表
			appMap.putAll(getDownloadTaskList(install_map));
		}
	}

	private synchronized void putState(String packageName, String state) {
		appMap.put(packageName, state);
	}

	/**
	 * Compares numeric version strings segment by segment without parsing to int, so long segments
	 * cannot overflow. Non-digits and leading zeros are stripped, then a longer digit string wins,
	 * then lexical order. Example "1.10" vs "1.9": "10" is longer than "9", so the result is
	 * positive. "1.0" vs "1": "0" loses its zero and becomes "", the same as the missing segment,
	 * so the result is 0.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = (i < pa.length ? pa[i] : "").replaceAll("\\D", "").replaceFirst("^0+", "");
			String y = (i < pb.length ? pb[i] : "").replaceAll("\\D", "").replaceFirst("^0+", "");
			if (x.length() != y.length()) {
				return x.length() - y.length();
			}
			if (x.compareTo(y) != 0) {
				return x.compareTo(y);
			}
		}
		return 0;
	}

	/**
	 * 获取正在下载的列表
	 * 
	 * @return
	 */
	private HashMap<String, String> getDownloadTaskList(Map<String,String> maps){
		HashMap<String, String> download_taskMap = new HashMap<String, String>();
		ArrayList<DownloadTask> taskList = DownloadManager.getInstance(context)
				.getDownloadTasks();
		for (int i = 0; i < taskList.size(); i++) {
			DownloadTask task = taskList.get(i);
			LogUtils.log2Console(this.getClass(), "====name=" + task.getAppName());
			int state = task.getStatus();
			// Status 0 maps to code 2 (paused); every other status is treated as a downloaded
			// package that is ready to install.
			if(state==0){
				download_taskMap.put(task.getId(), 2+"");
			}else{
				// Not installed, so the download can be installed: code 1.
				if(!maps.containsKey(task.getId())){
					LogUtils.log2Console("getDownloadTaskList", "未安装的包="+task.getId());
					download_taskMap.put(task.getId(), 1+"");//可安装
				}else{
					//已安装的包
					String value = maps.get(task.getId());
					if(!TextUtils.isEmpty(value)){
						String[] values = value.split(Constants.dot);
						if(values.length>1){
							String version1 = values[1];
							String version2 = task.getVersion();
							// Only a task version newer than the installed one turns the entry
							// into code 1; equal or older tasks add no entry, so the installed
							// "5\tversion" value from init stays.
							int result = compareVersion(version2, version1);
							if(result>0){
								if(!values[0].equals(9+"")){
									LogUtils.log2Console("getDownloadTaskList", "需要安装新包"+task.getId());
									download_taskMap.put(task.getId(), 1+"");//可安装
								}
							}
							LogUtils.log2Console("getDownloadTaskList", "已安装的包="+task.getId()+"="+version1+"---"+version2);
						}
					}
				}
			}
		}
		return download_taskMap;
	}
	/**
	 * 获取暂停的列表
	 * @return
	 */
	private HashMap<String, String> getDownloadPauseList(){
		HashMap<String, String> download_pauseMap = new HashMap<String, String>();
		DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
		ArrayList<AppBean> list = new ArrayList<AppBean>();
		list.clear();
		list.addAll(dao.getPackageList());
		for (int i = 0; i < list.size(); i++) {
			AppBean bean = list.get(i);
			// Rows of type 3 are left out; every other row becomes code 2 (paused).
			if(bean.getType()!=3){
				download_pauseMap.put(list.get(i).getPackageName(), 2 + "");
			}
		}
		return download_pauseMap;
	}
	/**
	 * 获取安装列表
	 */
	private ArrayList<String> getInstallList() {
		ArrayList<String> install_list = new ArrayList<String>();
		GetLocalApp app = new GetLocalApp(context);
		ArrayList<UserUninstallBean> list = app.getLoacalAppList();
		for (int i = 0; i < list.size(); i++) {
			UserUninstallBean bean = (UserUninstallBean) list.get(i);
			String versionName = bean.getVersionName();
			String vn = "";
			// Letters are removed so "1.2.3beta" is stored as "1.2.3". A version that is empty or
			// all letters leaves "pkg\t", which split turns into one element, so getInstallMap
			// drops that app.
			if (!TextUtils.isEmpty(versionName))
				vn = versionName.replaceAll("[a-zA-Z]", "");
			install_list.add(bean.getPackageName() + Constants.dot + vn);
		}
		return install_list;
	}
	// 0:未安装，未上传未报毒 1:可安装 2:下载暂停 3:下载中，4:安装失败，5.已安装,6 需要升级,7:下载失败
	//8.从更新列表删除 9 道具版本的 不再提示更新
	/**
	 * 获取已经安装应用状态
	 * @return
	 */
	private HashMap<String, String> getInstallMap() {
		HashMap<String, String> install_map = new HashMap<String, String>();
		ArrayList<String> list = getInstallList();
		for (int i = 0; i < list.size(); i++) {
			String info = list.get(i);
			try {
				String[] infos = info.split(Constants.dot);
				// infos[1] throws when the version part is missing; the catch logs it and skips
				// only that app.
				install_map.put(infos[0],5 + Constants.dot +infos[1]); 
			} catch (Exception e) {
				LogUtils.log2Console("AppStateMap", "getInstallMap="+e.getMessage());
			}
		}
		return install_map;
	}

	/**
	 * 设置暂停状态的应用
	 * 
	 * @param packageName
	 */
	public void changePauseState(final String packageName) {
		// Runs off the caller's thread, so the caller can read the old state for a short time; the
		// DAO flag 0 stored here marks the download as paused.
		new Thread(new Runnable() {
			@Override
			public void run() {
				putState(packageName, 2+"");
				DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
				dao.updateDownPause(packageName, 0);
			}
		}).start();

	}

	/**
	 * 设置下载中状态的应用
	 * 
	 * @param packageName
	 */
	public void changeDownloadingState(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Flag 1 in the DAO marks the package as downloading, the counterpart of the 0
				// stored by changePauseState.
				putState(packageName, 3+"");
				DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
				dao.updateDownPause(packageName, 1);
			}
		}).start();

	}

	/**
	 * 设置下载失败的应用
	 * @param packageName
	 */
	public void changeDownErrorDeleState(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sets code 6 and deletes the package's DAO record, where changeDownErrorState
				// keeps the record and marks it paused.
				putState(packageName, 6+"");
				DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
				dao.deleteUpdateBean(packageName);
			}
		}).start();

	}
	
	/**
	 * 设置下载失败的应用
	 * @param packageName
	 */
	public void changeDownErrorState(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Also removes the package from DownloadList before resetting the DAO flag to 0.
				putState(packageName, 6+"");
				DownloadList downloadList =	DownloadList.getInstance(context);
				downloadList.removeApp(packageName);
				DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
				dao.updateDownPause(packageName, 0);
			}
		}).start();

	}

	/**
	 * 设置未安装的，非下载中，非下载失败的应用
	 * 
	 * @param packageName
	 */
	public void changeDownloadedState(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The read and the write share the instance lock so a putState cannot slip in
				// between; a value of exactly "9" is kept, all other values become 1.
				synchronized (AppStateMap.this) {
					String info =appMap.get(packageName);
					if(!(9+"").equals(info)){
						appMap.put(packageName, 1+"");
					}
				}
				LogUtils.log2Console("AppStateMap", "changeDownloadedState="+appMap.get(packageName));
				DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
				dao.deleteUpdateBean(packageName);
			}
		}).start();

	}

	/**
	 * 第二步条件 卸载安装，数据库记录，可单纯更新状态
	 * @param packageName
	 * @param version
	 */
	public void changeInstallState(final String packageName,final String version) {
		// Runs synchronously, unlike most other change methods, so the new "5\tversion" value is
		// visible as soon as it returns.
		putState(packageName, 5 + Constants.dot + version);
	}
	public void changeUnInstallState(final String packageName) {
		/**
		 * 卸载，修改下载的状态 1，检查是否曾经下过载，并且下过载文件存在，则变为可安装，否则未上传 2,已下载，并已完成安装 3，
		 * 未安装，是否升级列表， 1）3点几的旧版本，系统中不存在，当前新版本最新，则未安装（无下载）或者暂停（已下载） 2）3点几的旧版本，
		 * 系统中不存在，当前新版本升级，则可安装 3）无
		 */
		new Thread() {
			@Override
			public void run() {
				// The package is removed from the NewUserDownBean list and the list is reloaded
				// with initData before hasExist is checked.
				int pos = NewUserDownBean.getInstance(context)
						.hasExistPostion(packageName);
				if (pos != -1) {
					NewUserDownBean.getInstance(context).list.remove(pos);
				}
				NewUserDownBean.getInstance(context).initData();

				if (NewUserDownBean.getInstance(context).hasExist(packageName)) {
					// A downloaded .apk or .hpk file in AppStateUtil.DOWNLOAD_PATH makes the app
					// installable (1); otherwise it becomes 0.
					if(Utils.isFileExists(AppStateUtil.DOWNLOAD_PATH + "/"
							+ packageName + ".apk")){
						putState(packageName, 1 + "");
					}else if(Utils.isFileExists(AppStateUtil.DOWNLOAD_PATH + "/"
							+ packageName + ".hpk")){
						putState(packageName, 1 + "");
					}else{
						putState(packageName, 0 + "");
					}
				} else {
					putState(packageName, 0 + "");
				}

			}

		}.start();

	}

	/**
	 * 应用删除 需要更新应用状态 
	 * 1，已安装需要再次安装
	 * @param packageName
	 */
	public void changeDeleteState(String packageName) {
		// Runs synchronously. Only a value whose first field is "1" is changed, to "0"; missing
		// keys, a null packageName and all other codes are left as they are.
		if(packageName!=null&&AppStateMap.getInstance(context).getAppMap().get(packageName)!=null){
			String v = AppStateMap.getInstance(context).getAppMap().get(packageName);
			if(!TextUtils.isEmpty(v)){
				String[] vs = v.split(Constants.dot);
				if(vs[0].equals(1+"")){//可安装的改为未安装
					putState(packageName, 0 + ""); 
				}
			}
			
		}
	}
}
