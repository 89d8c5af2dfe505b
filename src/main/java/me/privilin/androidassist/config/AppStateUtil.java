/*
 * Gathers the install and download state of apps for a Context. It scans the download folder on
 * external storage for APK and zip files, compares each APK's package name and version code with
 * installed packages, and tags each entry with an install state. It also reads and writes
 * per-package pause values through DownPauseStateDao, starts and pauses downloads through
 * DownloadManager and the download lists, and formats byte counts and progress as text. Button
 * state strings live in the shared AppStateMap: isApkInstall writes them and getBtnState reads
 * them back. The two path fields are static and are built once, when the class loads.
 */
package me.privilin.androidassist.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.db.dao.DownPauseStateDao;
import me.privilin.androidassist.manager.AppStateMap;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadList;
import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.net.DownloadingList;
import me.privilin.androidassist.net.SystemUtil;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.SystemAction;
import me.privilin.androidassist.utils.UnitFormatter;

public class AppStateUtil {
	private final String TAG = "AppStateUtil";
	/**
	 * Context kept from the constructor; every package manager, resource, DAO and singleton lookup
	 * in this class goes through it.
	 */
	private Context context;

	public AppStateUtil(Context contex) {
		this.context = contex;
	}

	/**
	 * Reads the button state string that isApkInstall stored for pkg in AppStateMap. The default
	 * "0" is kept only when the lookup throws, so an absent key yields whatever the map returns
	 * for it.
	 */
	public String getBtnState(String pkg) {
		String str = "0";
		try {
			str = AppStateMap.getInstance(context).getAppMap().get(pkg);

		} catch (Exception e) {
			LogUtils.e(TAG, e.getMessage()
					.toString());
		}

		return str;

	}

	/**
	 * Keeps installed packages whose flags lack FLAG_SYSTEM, so preinstalled system apps,
	 * including updated ones, are left out; the list is rebuilt on each call.
	 */
	public List<PackageInfo> getInstalledList() {
		List<PackageInfo> packageInfosList = context.getPackageManager()
				.getInstalledPackages(0);
		List<PackageInfo> installAppList = new ArrayList<PackageInfo>();

		for (int i = 0; i < packageInfosList.size(); i++) {
			if ((packageInfosList.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				installAppList.add(packageInfosList.get(i));
			}
		}
		return installAppList;
	}

	public void getAppInfo(String pkgName) {

	}

	/************************************ 查找SD卡下已下载的应用********************************************************/
	public static String UNZIP_PATH = Environment.getExternalStorageDirectory()+ "/Android";
	/**
	 * Folder that FindAllAPKFile, findAllApkFile and deleteApp work in, taken from the external
	 * storage directory at class load.
	 */
	public static String DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory() + "/haimawan/download";

	public static final int NO_FILE_STATE = 0; // 无文件
	public static final int DOWNLOADED_STATE = 1;// 已下载
	public static final int PAUSE_STATE = 2;// 暂停
	public static final int DOWNLOADING_STATE = 3;// 下载中
	public static final int DEFAUL_STATE = 4;// 初始状态

	/**
	 * Button states. DOWNLOADED is also the value doType returns for an installed, up-to-date
	 * package, and OPEN_APP is the prefix that isApkInstall stores.
	 */
	public static final int NO_DOWNLOADED = 0;// 未下载
	public static final int DOWNLOADED = 1;// 已下载
	public static final int OPEN_APP = 5;// 打开应用
	public static final int RETRY_STATE = 6;// 重试
	public static final int INSTALLING = 9; // 安装中，防止连续点击
	public static final int UNZIP = 7;// 解压
	
	/**
	 * Lists downloaded APKs in DOWNLOAD_PATH whose exact file name is a key with a non-null value
	 * in map; for example, "a.apk" is read only if map holds "a.apk". Install state is left unset,
	 * and a missing or unreadable folder gives an empty list.
	 */
	public ArrayList<LocalAppInfo> FindAllAPKFile(HashMap<String, String> map) {
		File file = new File(DOWNLOAD_PATH);
		ArrayList<LocalAppInfo> list = new ArrayList<LocalAppInfo>();// 所有已下载APK文件路径
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				LocalAppInfo localAppInfo = new LocalAppInfo();
				String name_s = files[i].getName();// 文件名称
				if (name_s.endsWith(".apk")) {
					LogUtils.log2Console(TAG, "name_s.endsWith(.apk)---"
							+ name_s);
					if (map.get(name_s) != null) {
						LogUtils.log2Console(this.getClass(),
								"map.get(name_s)!=null");
						String apk_path = file.getAbsolutePath() + "/" + name_s;
						PackageManager pm = context.getPackageManager();
						// Parsing returns null for an APK that cannot be read, such as a partial
						// download, and that file is skipped.
						PackageInfo packageInfo = pm.getPackageArchiveInfo(
								apk_path, PackageManager.GET_ACTIVITIES);
						if (null != packageInfo) {
							LogUtils.log2Console(TAG, "null!=packageInfo");
							ApplicationInfo appInfo = packageInfo.applicationInfo;
							// The archive path is set on applicationInfo so that
							// getApplicationLabel and getApplicationIcon load the label and icon
							// from the APK file itself.
							appInfo.sourceDir = apk_path;
							appInfo.publicSourceDir = apk_path;
							String packageName = appInfo.packageName; // 得到安装包名称

							localAppInfo.setApkName(name_s);// 得到安装包名称
							localAppInfo.setPackageName(packageInfo.packageName);
							localAppInfo.setVersionCode(packageInfo.versionCode);
							localAppInfo.setVersionName(packageInfo.versionName);
							localAppInfo.setName(pm
									.getApplicationLabel(appInfo).toString());
							localAppInfo.setDrawable(pm
									.getApplicationIcon(appInfo));
							localAppInfo.setApkSize(UnitFormatter.kB2MB(context,
									new File(apk_path).length()));
							// The PackageManager is kept on the entry because setAppState later
							// passes it to doType.
							localAppInfo.setManager(pm);
							list.add(localAppInfo);
						}
					}

				}

			}
			return list;

		} else {
			return list;
		}
	}
	/**
	 * Works like FindAllAPKFile but with no name filter. Every readable .apk gets full details and
	 * its install state from doType. Every file ending in the _zip string resource gets only its
	 * file name and a package name made by removing that suffix text.
	 */
	public ArrayList<LocalAppInfo> findAllApkFile() {
		ArrayList<LocalAppInfo> list = new ArrayList<LocalAppInfo>();// 所有已下载APK文件路径

		File file = new File(DOWNLOAD_PATH);
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				LocalAppInfo localAppInfo = new LocalAppInfo();
				String name_s = files[i].getName();// 文件名称
				String packageName;
				if (name_s.endsWith(".apk")) {
					String apk_path = file.getAbsolutePath() + "/" + name_s;
					PackageManager pm = context.getPackageManager();
					PackageInfo packageInfo = pm.getPackageArchiveInfo(
							apk_path, PackageManager.GET_ACTIVITIES);
					if (null != packageInfo) {
						ApplicationInfo appInfo = packageInfo.applicationInfo;
						appInfo.sourceDir = apk_path;
						appInfo.publicSourceDir = apk_path;
						packageName = appInfo.packageName; // 得到安装包名称

						localAppInfo.setApkName(name_s);// 得到安装包名称
						localAppInfo.setPackageName(packageInfo.packageName);
						localAppInfo.setVersionCode(packageInfo.versionCode);
						localAppInfo.setVersionName(packageInfo.versionName);
						localAppInfo.setName(pm.getApplicationLabel(appInfo)
								.toString());
						localAppInfo.setDrawable(pm.getApplicationIcon(appInfo));
						localAppInfo.setApkSize(UnitFormatter.kB2MB(context,
								new File(apk_path).length()));
						localAppInfo.setManager(pm);
						localAppInfo.setInstallState(doType(pm,
								packageName, packageInfo.versionCode));
						list.add(localAppInfo);
						LogUtils.log2Console(TAG, "null!=packageInfo"
								+ "packageName = " + packageName);
						
					}
				}else if (name_s.endsWith(context.getResources().getString(R.string._zip))) {// 解压文件

					localAppInfo.setApkName(name_s);// 得到安装包名称
					
					packageName = name_s.replace(context.getResources().getString(R.string._zip), "");
					localAppInfo.setPackageName(packageName);
					LogUtils.log2Console(TAG, "zip file=" + packageName);
					list.add(localAppInfo);
					
				}

			}
			return list;
		}else {
			return list;
		}

	}
	/**
	 * 根据最新的详情列表 刷新状态值
	 *             传入对应的一个state整型Type
	 * */
	public ArrayList<LocalAppInfo> getInstallStateList(ArrayList<LocalAppInfo> list,int state) {
		// Recomputes install states through setAppState, which changes the caller's entries in
		// place, then keeps only entries whose state equals state; for example, state 1
		// (DOWNLOADED) leaves the installed, up-to-date apps.
		ArrayList<LocalAppInfo> lists = setAppState(list);
		ArrayList<LocalAppInfo> newList = new ArrayList<LocalAppInfo>();
		for (int i = 0; i < lists.size(); i++) {
			int appState = lists.get(i).getInstallState();
			if (appState == state) {
				newList.add(lists.get(i));
			} 
		}
		return newList;
	}

	/**
	 * 设置应用状态，分为已安装、可更新
	 *             传入 整个应用的信息
	 * */
	public ArrayList<LocalAppInfo> setAppState(ArrayList<LocalAppInfo> list) {
		// Each entry's stored PackageManager, package name and version code feed doType; the same
		// list object is returned, not a copy.
		for (int i = 0; i < list.size(); i++) {
			int state = doType(list.get(i).getManager(), list.get(i).getPackageName(), list.get(i).getVersionCode());
			LogUtils.log2Console(TAG, list.get(i).getApkName() + "----"
					+ state);
			list.get(i).setInstallState(state);
		}
		return list;
	}
	

	/**
	 * 是否已安装，是否可更新
	 *             
	 * */
	public int doType(PackageManager pm,String packageName,int versionCode) {
		// Returns DOWNLOADED (1) when an installed package has the same or a higher version code. It returns 2
		// both when the given code is newer and when nothing matches, including a null pm.
		int result = 2;
		if (pm != null) {
			// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so those
			// still match below.
			List<PackageInfo> pakageinfos = pm
					.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			for (PackageInfo pi : pakageinfos) {
				String pi_packageName = pi.packageName;
				int pi_versionCode = pi.versionCode;
				// Only an installed package with exactly this name counts.
				if (packageName.equals(pi_packageName)) {
					// Example: an APK with version 5 against installed version 7 gives DOWNLOADED,
					// while 8 against 7 gives 2. The first package with the same name ends the
					// scan.
					if (versionCode <= pi_versionCode) {
						Log.d(TAG, packageName + "  已经安装，不用更新，可以卸载该应用");
						return DOWNLOADED;
					} else if (versionCode > pi_versionCode) {
						Log.d(TAG, packageName + "  已经安装，有更新" + versionCode + "---"
								+ pi_versionCode);
						return result;
					}

				}
			}
		}
		return result;
	}

	/************************************ 查找SD卡下已下载的应用********************************************************/

	/************************************ 获取文件****************************************************************************************************************** */
	public boolean getFileExist(String name) {

		// True only when storage is mounted and a non-empty file exists. The path is
		// /privilin/download under getSDPath(), not DOWNLOAD_PATH.
		boolean bExist = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filepath = new SystemAction(context).getSDPath()
					+ "/privilin/download/" + name + ".apk";
			File file = new File(filepath);
			// File.length() is 0 for a missing file, so a missing file and an empty file both give
			// false; when storage is not mounted, false is returned without a log.
			if (file != null && file.length() > 0) {

				bExist = true;

			} else {
				LogUtils.log2Console(this.getClass(), name + "不存在");
				bExist = false;
			}
		}

		return bExist;
	}

	/**
	 * Returns the status of the DownloadManager task for pkg, or 0 when no task exists for that
	 * package.
	 */
	public int getStatus(String pkg) {
		int status = 0;

		DownloadManager manager = DownloadManager.getInstance(context);
		DownloadTask task = manager.getDownloadTaskByPackageName(pkg);

		if (task != null) {
			status = task.getStatus();
			Log.d(TAG, "***********查询数据库数据不为不为null" + " state=" + status);
		} 

		return status;
	}

	/**
	 * Reads the stored pause value for pkg. downloadTask writes 1, and downPauseTask and
	 * setAllAppPause write 0.
	 */
	public int getPause(String pkg) {
		int pause = DownPauseStateDao.getInstance(context)
				.getPauseByPackage(pkg);
		return pause;
	}

	/**
	 * 如果库中无此包名，插入相应的数据，否则更新暂停状态
	 * 
	 * @param bean
	 */
	public void updateAppPause(AppBean bean, int pause) {
		DownPauseStateDao downPauseStateDao = DownPauseStateDao.getInstance(context);
		// A stored value of 2 is taken to mean there is no row for the package, so a new row is
		// built from the bean alone; on that path the pause argument is not passed.
		if (downPauseStateDao.getPauseByPackage(bean.getPackageName()) == 2) {
			insertAppPause(bean);
		} else {
			downPauseStateDao.updateDownPause(bean.getPackageName(), pause);
		}
	}

	// 将应用的暂停状态记录插入到数据库
	public void insertAppPause(AppBean bean) {
		DownPauseStateDao downPauseSate = DownPauseStateDao.getInstance(context);
		downPauseSate.insertDownPauseBean(bean);
	}

	/**
	 * Starts a download: the package is marked 1 in the pause table first, then the bean is added
	 * to both DownloadingList and DownloadList.
	 */
	public void downloadTask(AppBean appBean) {
		LogUtils.log2Console(this.getClass(),
				"执行下载任务：" + appBean.getDownloadUrl());
		updateAppPause(appBean, 1);
		DownloadManager.getInstance(context);

		DownloadingList.getInstance(context).addDownBean(appBean);
		DownloadList.getInstance(context).addDownBean(appBean);
	}

	/**
	 * Pauses the DownloadManager task for the package, then records pause 0, the reverse of
	 * downloadTask's order.
	 */
	public void downPauseTask(AppBean appBean) {
		LogUtils.log2Console(
				this.getClass(),
				appBean.getPackageName() + "---执行暂停" + appBean.getName());
		DownloadManager manager = DownloadManager.getInstance(context);
		manager.pauseDownload(appBean.getPackageName());
		updateAppPause(appBean, 0);
	}

	/**
	 * 直接安装
	 * 
	 * @param pkg
	 */
	public void installApp(String pkg) {
		// Uses the /privilin/download path, like getFileExist. The string is never empty, so the
		// check always passes.
		String pathString = new SystemAction(context).getSDPath()
				+ "/privilin/download/" + pkg + ".apk";
		if (pathString != null && !pathString.equals("")) {
			SystemUtil.installMethod(pathString, context);
		}

	}

	/**
	 * 将数据库中所有的下载状态设置为暂停
	 */
	public void setAllAppPause() {
		// The DAO rows are copied into a fresh list, then each package is set to 0 with one update
		// per row.
		DownPauseStateDao dao = DownPauseStateDao.getInstance(context);
		ArrayList<AppBean> list = new ArrayList<AppBean>();
		list.clear();
		list.addAll(dao.getPackageList());
		for(int i = 0 ; i < list.size() ; i++){
			dao.updateDownPause(list.get(i).getPackageName(), 0);
		}
		
	}

	/**
	 * Returns the tasks that DownloadManager's getUndownloadTasks reports, with no further
	 * filtering.
	 */
	public ArrayList<DownloadTask> getDownloadinglist() {
		DownloadManager manager = DownloadManager.getInstance(context);
		ArrayList<DownloadTask> lists = manager.getUndownloadTasks();
		return lists;
	}

	/**
	 * 字节转为KB
	 */
	public String getKBytes(int bytes) {
		float kb = (float) bytes / 1024;
		// Example: 1536 bytes gives 1.5 and "1.50k", while 512 gives ".50k" because the ".00"
		// pattern prints no integer digit for zero.
		DecimalFormat df = new DecimalFormat(".00");
		String s = String.valueOf(df.format(kb));
		return s + "k";
	}

	/**
	 * 获取百分比2位小数
	 */
	public double getFloatTwo(float f) {
		// Turns a fraction into a percent with two decimals: 1/3, stored as 0.33333334, becomes
		// 3333.3335, rounds to 3333 and is returned as 33.33.
		double fb = Math.round(f * 10000) / 100.0;
		return fb;
	}

	/**
	 * Formats currentBytes out of totalBytes as a percent string. If either value is 0 the result
	 * is "0%", which also avoids dividing by zero. Example: 3 of 4 gives 75.0 and "75.00%".
	 */
	public String getProgress(int totalBytes, int currentBytes) {
		String s = "0%";
		if (currentBytes == 0 || totalBytes == 0) {
			s = "0%";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			s = df.format(getFloatTwo((float) currentBytes / (float) totalBytes))
					+ "%";
		}

		return s;
	}

	/**
	 * Deletes DOWNLOAD_PATH/name.apk and returns File.delete's result, which is false when the
	 * file does not exist.
	 */
	public boolean deleteApp(String name) {
		boolean flag=false;
		LogUtils.log2Console(this.getClass(), "*******downloadingDelete*******flase");
		File file = new File(DOWNLOAD_PATH);
		String apk_path = file.getAbsolutePath() + "/" + name + ".apk";// 删除APK文件
		flag = deleteFile(new File(apk_path));
		return flag;
	}


	public boolean deleteFile(File file) {
		boolean flag=false;
		flag = file.delete();
		return flag;
	}


	/** 查看相应的应用是否已经安装，并记录其状态 */
	public boolean isApkInstall(String str) {
		// getPackageInfo throws when str is not installed, so false is returned and AppStateMap is
		// left as it was. An installed package with a version name stores OPEN_APP (5), then
		// Constants.dot, then that name; an empty name stores "0".
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(str,
					0);
			String version = info.versionName;
			if (!TextUtils.isEmpty(version)) {
				AppStateMap.getInstance(context)
						.getAppMap().put(str,
								OPEN_APP + Constants.dot + version);
				return true;
			} else {
				AppStateMap.getInstance(context).getAppMap().put(str, "0");
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

}
