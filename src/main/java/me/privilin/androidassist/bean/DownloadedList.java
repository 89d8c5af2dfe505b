/*
 * Keeps one shared list of downloaded-app groups, each DownloadedBean holding LocalAppInfo
 * entries. The first getInstance call stores the context and loads the groups from ManageDownUtil.
 * addApp parses an APK from the download directory into the first group, and removeApp drops a
 * package from every group. Context and list are static, so addApp and initData need an instance
 * to have been created first.
 */
package me.privilin.androidassist.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.ManageDownUtil;
import me.privilin.androidassist.utils.UnitFormatter;

public class DownloadedList {

	private static Context context;
	public static DownloadedList instance;
	public static ArrayList<DownloadedBean> list = new ArrayList<DownloadedBean>();

	public DownloadedList(Context context) {
		DownloadedList.context = context;
	}

	/**
	 * Only the first call builds the instance and loads data; later calls ignore their context
	 * argument.
	 */
	public static DownloadedList getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadedList(context);
			initData();
		}
		return instance;
	}

	public static void initData() {
		ArrayList<DownloadedBean> downList = new ManageDownUtil(context).getDownloadedPageData();
		list.addAll(downList);
	}

	public static ArrayList<DownloadedBean> getDownList() {
		return list;
	}

	public static void setList(ArrayList<DownloadedBean> list) {
		DownloadedList.list = list;
	}

	public static void addApp(String packageName, int versionCode) {
		File file = new File(AppStateUtil.DOWNLOAD_PATH);

		String apk_path = file.getAbsolutePath() + "/" + packageName + ".apk";
		PackageManager pm = context.getPackageManager();
		// 此部分代码下的packageInfo和localAppInfo的内容共享
		LocalAppInfo localAppInfo = new LocalAppInfo();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path,
				PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			appInfo.sourceDir = apk_path;
			appInfo.publicSourceDir = apk_path;
			// From here on the package name read from the archive replaces the argument, and
			// doType below uses it.
			packageName = appInfo.packageName;
			localAppInfo.setApkName(packageName + ".apk");
			localAppInfo.setPackageName(packageInfo.packageName);
			localAppInfo.setVersionCode(packageInfo.versionCode);
			localAppInfo.setVersionName(packageInfo.versionName);
			localAppInfo.setName(pm.getApplicationLabel(appInfo).toString());
			localAppInfo.setDrawable(pm.getApplicationIcon(appInfo));
			localAppInfo.setApkSize(UnitFormatter.kB2MB(context, new File(
					apk_path).length()));
			localAppInfo.setManager(pm);
		}
		// Runs even when the archive could not be parsed, with the caller's package name in that
		// case; its result is not kept.
		new AppStateUtil(context).doType(pm, packageName, versionCode);
		DownloadedBean groupData = new DownloadedBean();
		// 将新安装的应用添加到第一组
		if (packageInfo != null && !list.isEmpty()) {
			list.get(0).getAppList().add(localAppInfo);
		}
	}

	/**
	 * Within each group the scan keeps the last matching index, so at most one entry per group is
	 * removed: for a group [a, b, a], removing a drops index 2 and leaves the first a.
	 */
	public  void removeApp(String packName) {
		int child = -1;
		for (int i = 0; i < list.size(); i++) {
			ArrayList<LocalAppInfo> groupList = list.get(i).getAppList();

			for (int j = 0; j < groupList.size(); j++) {
				LogUtils.log2Console(getClass(), "pppp---" +groupList.get(j).getPackageName() +" -------pkg="+packName);
				if (packName.equals(groupList.get(j).getPackageName())) {
					child = j;
				}
			}
			if (child != -1) {
				LogUtils.log2Console(getClass(), "group=" +i+"child =" + child);
				groupList.remove(child);
			}
			// Without this reset, a later group with no match would have the previous group's
			// index removed.
			child = -1;
		}
	}

}
