/*
 * Holds one shared copy-on-write list of downloaded apps as LocalAppInfo entries, looked up by
 * package name. initData rebuilds it by joining the download tasks from DownloadManager with the
 * package files AppStateUtil finds on disk, matching task id to package name. addApp adds one
 * parsed APK with its install state and ranking. Tasks whose first type field is 1 are reshaped by
 * handleBigGame into .hpk entries sized from a zip file.
 */
package me.privilin.androidassist.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.manager.DownloadManager;
import me.privilin.androidassist.net.DownloadTask;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.UnitFormatter;

public class NewUserDownBean {
	private static final String TAG = "NewUserDownBean";
	public static NewUserDownBean instance;
	/**
	 * A CopyOnWriteArrayList lets readers iterate while entries are added or removed, each write
	 * copying the array.
	 */
	public CopyOnWriteArrayList<LocalAppInfo> list = new CopyOnWriteArrayList<LocalAppInfo>();

	public Context context;

	private NewUserDownBean(Context context) {
		this.context = context;
	}

	/**
	 * The context from the first call is kept for the life of the instance.
	 */
	public static NewUserDownBean getInstance(Context context) {
		if (instance == null) {
			instance = new NewUserDownBean(context);
		}
		return instance;
	}

	/**
	 * Clears first, so each call rebuilds from the current files and tasks instead of appending.
	 */
	public void initData() {
		list.clear();
		ArrayList<LocalAppInfo> localList = new AppStateUtil(context).findAllApkFile();
		for(LocalAppInfo localAppInfo : localList ){
			LogUtils.log2Console(TAG, "/haimawan/download目录下存在的安装包的包名：packageName = " + localAppInfo.getPackageName());
		}

		ArrayList<DownloadTask> downList = DownloadManager.getInstance(context).getDownloadTasks();

		for(DownloadTask downloadTask: downList ){
			LogUtils.log2Console(TAG, "下载任务数据库里下载完成并且文件存在的包的包名：pagckageName = " + downloadTask.getId());
		}

		for (int i = 0; i < downList.size(); i++) {
			DownloadTask task = downList.get(i);
			LocalAppInfo info = new LocalAppInfo();
			LocalAppInfo localInfo = getInfo(localList, task.getId());
			// Tasks with no matching file on disk are left out of the list.
			if (localInfo != null) {

				// A name containing .apk copies the parsed details; otherwise a name containing
				// the zip suffix goes to handleBigGame, and anything else keeps only the task
				// fields set below.
				if (localInfo.getApkName().contains(".apk")) {
					info.setApkName(localInfo.getName());
					info.setVersionName(localInfo.getVersionName());
					info.setVersionCode(localInfo.getVersionCode());
					info.setDrawable(localInfo.getDrawable());
					info.setApkSize(localInfo.getApkSize());
					info.setInstallState(localInfo.getInstallState());
					info.setManager(localInfo.getManager());
				} else if (localInfo.getApkName().contains(context.getResources().getString(R.string._zip))) {
					LogUtils.e(TAG, "处理大型游戏zip" + localInfo.getApkName());
					handleBigGame(info , task);
				}

				// These task fields are set last, so they override the name and package name
				// handleBigGame may have set.
				info.setName(task.getAppName());
				info.setApkPath(task.getPath());
				info.setRanking(task.getRanking()+"");
				info.setPackageName(task.getId());
				// contains relies on LocalAppInfo's equals, unlike addApp, which compares package
				// names.
				if(!list.contains(info)) {
					list.add(info);
				}

			}
		}

	}

	/**
	 * 在本地获取下载完成的安装包 并且下载的任务库里也有
	 */
	public LocalAppInfo getInfo(ArrayList<LocalAppInfo> localList, String pkg) {
		LocalAppInfo info = null;
		for (int i = 0; i < localList.size(); i++) {
			if (pkg.equals(localList.get(i).getPackageName())) {
				LogUtils.log2Console("initData", "下载过的并且文件存在的：" + pkg);
				info = localList.get(i);
				break;
			}
		}
		return info;
	}

	public CopyOnWriteArrayList<LocalAppInfo> getDownList() {
		return list;
	}

	public void setList(CopyOnWriteArrayList<LocalAppInfo> list) {
		this.list = list;
	}

	public void addApp(String packageName, int versionCode) {
		File file = new File(AppStateUtil.DOWNLOAD_PATH);

		String apk_path = file.getAbsolutePath() + "/" + packageName + ".apk";
		PackageManager pm = context.getPackageManager();
		// 此部分代码下的packageInfo和localAppInfo的内容共享
		LocalAppInfo localAppInfo = new LocalAppInfo();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			appInfo.sourceDir = apk_path;
			appInfo.publicSourceDir = apk_path;
			packageName = appInfo.packageName;
			localAppInfo.setApkName(packageName + ".apk");
			localAppInfo.setPackageName(packageInfo.packageName);
			localAppInfo.setVersionCode(packageInfo.versionCode);
			localAppInfo.setVersionName(packageInfo.versionName);
			localAppInfo.setName(pm.getApplicationLabel(appInfo).toString());
			localAppInfo.setDrawable(pm.getApplicationIcon(appInfo));
			localAppInfo.setApkSize(UnitFormatter.kB2MB(context, new File(apk_path).length()));
			localAppInfo.setManager(pm);
		}
		// The install state is set even when the archive could not be parsed, using the caller's
		// package name.
		int types = new AppStateUtil(context).doType(pm, packageName, versionCode);
		localAppInfo.setInstallState(types);

		// 获取权重
		DownloadTask task = DownloadManager.getInstance(context).getDownloadTaskByPackageName(packageName);
		if (task != null) {
			String ranking = task.getRanking();
			localAppInfo.setRanking(ranking);
			// For a big-game task this overwrites the apk name, version name, name and install
			// state taken from the archive.
			handleBigGame(localAppInfo, task);
		} else {
			LogUtils.log2Console("NewUserDownBean", "sqlite not found app = " + packageName);
		}

		// Deduplicates by package name: an entry already held for the package blocks the new one
		// instead of replacing it.
		ArrayList<String> pkgList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			pkgList.add(list.get(i).getPackageName());
		}


		if (!pkgList.contains(localAppInfo.getPackageName())) {
			list.add(localAppInfo);
		}
	}


	private void handleBigGame(LocalAppInfo localAppInfo, DownloadTask task) {
		String type = task.getType_other();
		
		// Only the first comma-separated field is tested: "1,5" counts as a big game, while "0,1"
		// or an empty type does not.
		if (!TextUtils.isEmpty(type) && type.split(",")[0].equals("1")) {
			LogUtils.log2Console(TAG, "handleBigGame big_game = "+task.getId());
			localAppInfo.setType(type);
			localAppInfo.setApkName(task.getId() + ".hpk");
			localAppInfo.setPackageName(task.getId());
			localAppInfo.setVersionName(task.getVersion());
			localAppInfo.setName(task.getAppName());
			localAppInfo.setImage_url(task.getIconUrl());
			localAppInfo.setInstallState(2);
			// The size comes from the zip file in the download directory, not from the .hpk name
			// set above.
			localAppInfo.setApkSize(UnitFormatter.kB2MB(context, new File(
					AppStateUtil.DOWNLOAD_PATH + "/" + task.getId()
							+ context.getResources().getString(R.string._zip)).length()));
			
		}
	}
	
	/**
	 * The scan keeps the last match, so with duplicate package names only the final one is
	 * removed, whereas hasExistPostion returns the first.
	 */
	public void removeApp(String packName) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(packName)) {
				index = i;
			}
		}

		Log.d("userDownBean", "pkg=" + packName + " index = " + index);
		if (index != -1) {
			list.remove(index);

			Log.d("userDownBean", "删除完毕，数据：" + list.size() + "-remove " + " pkg=" + packName + " index = " + index);
		}
	}

	public boolean hasExist(String pkg) {
		boolean b = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(pkg)) {
				b = true;
				break;
			}
		}
		return b;
	}
	public int hasExistPostion(String pkg) {
		int pos = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(pkg)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

}
