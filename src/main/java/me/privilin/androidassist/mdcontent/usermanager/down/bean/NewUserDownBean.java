/*
 * Keeps one process-wide list of LocalAppInfo entries built from the download tasks held by
 * DownloadManager. Each entry is marked 1 when the package manager finds the task's package
 * installed, or 2 when it does not. initData rebuilds the whole list, and addApp appends a single
 * task's entry. removeApp, hasExist, hasExistPostion and getAppInfoByPkgName search the list by
 * package name. Callers share the same CopyOnWriteArrayList through getDownList and can swap it
 * with setList.
 */
package me.privilin.androidassist.mdcontent.usermanager.down.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import me.privilin.androidassist.bean.LocalAppInfo;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.util.UnitFormatter;

public class NewUserDownBean {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static NewUserDownBean instance;

	/**
	 * Context from the first getInstance call, used for DownloadManager and PackageManager
	 * lookups.
	 */
	public Context context;
	private final static String TAG = "NewUserDownBean";
	public CopyOnWriteArrayList<LocalAppInfo> list = new CopyOnWriteArrayList<LocalAppInfo>();

	private NewUserDownBean(Context ctx) {
		context = ctx;
	}

	/**
	 * The instance is built only while the field is null, so the first caller's context is kept
	 * and later ctx arguments are ignored.
	 */
	public static NewUserDownBean getInstance(Context ctx) {
		if (instance == null) {
			instance = new NewUserDownBean(ctx);
		}
		return instance;
	}

	/**
	 * 从数据库里面拿出应用数据
	 */
	public void initData() {
		// Cleared first so each call replaces the list instead of appending duplicates.
		list.clear();
		ArrayList<DownloadTask> downList = DownloadManager.getInstance(context).getDownloadTasks();
		for (int i = 0; i < downList.size(); i++) {
			LocalAppInfo info = new LocalAppInfo();
			// The task id serves as the package name both for the install check and for
			// setPackageName below.
			if (isInstall(downList.get(i).getId())) {
				info.setInstallState(1);
			} else
				info.setInstallState(2);
			info.setApkName(downList.get(i).getAppName());
			info.setVersionName(downList.get(i).getVersion());
			info.setIconUrl(downList.get(i).getIconUrl());
			// The byte total goes through UnitFormatter and is stored as a string.
			info.setApkSize(UnitFormatter.kB2MB(context, downList.get(i).getTotalBytes()) + "");
			info.setName(downList.get(i).getAppName());
			info.setApkPath(downList.get(i).getPath());
			info.setRanking(downList.get(i).getRanking() + "");
			info.setPackageName(downList.get(i).getId());
			list.add(info);
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed. The catch
	 * swallows it, so installed stays false.
	 */
	private boolean isInstall(String pkg) {
		boolean installed = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
			if (packageInfo == null) {
				installed = false;
			} else {
				installed = true;
			}
		} catch (Exception e) {
		}
		return installed;
	}

	/**
	 * Searches the list passed in, not the shared one, and returns the first match or null. pkg
	 * must not be null, because pkg.equals is called on it.
	 */
	public LocalAppInfo getInfo(ArrayList<LocalAppInfo> localList, String pkg) {

		LocalAppInfo info = null;
		for (int i = 0; i < localList.size(); i++) {
			if (pkg.equals(localList.get(i).getPackageName())) {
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

	/**
	 * Returns the first entry whose packageName field equals pkgName, or null when the list is
	 * null, empty or has no match.
	 */
	public LocalAppInfo getAppInfoByPkgName(String pkgName) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (pkgName.equals(list.get(i).packageName)) {
					return list.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * 添加应用信息到管理应用列表
	 */
	public void addApp(String packageName, int versionCode) {

		LocalAppInfo localAppInfo = new LocalAppInfo();

		// Without a matching task, the new entry keeps every field unset, including its package
		// name, and is not added to the list.
		DownloadTask task = DownloadManager.getInstance(context).getDownloadTaskByPackageName(packageName);
		if (task != null) {
			if (isInstall(task.getId())) {
				localAppInfo.setInstallState(1);
			} else
				localAppInfo.setInstallState(2);
			localAppInfo.setApkName(task.getAppName());
			localAppInfo.setName(task.getAppName());
			localAppInfo.setApkSize(UnitFormatter.kB2MB(context, task.getTotalBytes()));
			localAppInfo.setVersionName(task.getVersion());
			String ranking = task.getRanking();

			localAppInfo.setRanking(ranking);

			localAppInfo.setPackageName(task.getId());
			localAppInfo.setApkName(task.getAppName());
			localAppInfo.setVersionName(task.getVersion());
			localAppInfo.setIconUrl(task.getIconUrl());
			localAppInfo.setApkSize(UnitFormatter.kB2MB(context, task.getTotalBytes()) + "");
		} else {
			LogUtils.log2Console(TAG, "sqlite not found app = " + packageName);
		}

		// Collects existing package names so a package already listed is not added twice.
		ArrayList<String> pkgList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			pkgList.add(list.get(i).getPackageName());
		}
		if (localAppInfo.getPackageName() != null && !pkgList.contains(localAppInfo.getPackageName()))
			list.add(localAppInfo);

	}

	/**
	 * 删除应用信息
	 */
	public void removeApp(String packName) {
		// The loop does not break, so index ends at the last matching position. If entries 0 and 3
		// both match, only entry 3 is removed.
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(packName)) {
				index = i;
			}
		}
		Log.d("userDownBean", "pkg=" + packName + " index = " + index);
		if (index != -1) {
			list.remove(index);
			Log.d("userDownBean", "删除完毕，数据：" + list.size() + "-remove  pkg=" + packName + " index = " + index);
		}
	}

	/**
	 * 是否存在
	 */
	public boolean hasExist(String pkg) {
		// Stops at the first match; true only if some entry's package name equals pkg.
		boolean exists = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(pkg)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * 存在的位置，不存在返回-1
	 */
	public int hasExistPostion(String pkg) {
		// Returns the first matching index, unlike removeApp, which targets the last match.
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
