/*
 * Contract for the download manager, keyed by package name: start, pause, delete and install
 * downloads, read the bytes already fetched for a package, and list the packages being downloaded.
 */
package me.privilin.androidassist.net;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.manager.DownloadManager;

import org.json.JSONObject;

public interface IDownloadLogic {
	/**
	 * 开始下载。
	 *
	 * @param callback 下载开始或失败时回调
	 */
	void startDownload(AppBean appBean, DownloadManager.StartDownloadCallback callback);

    /**
     * 安装已下载的apk
     */
    boolean installDownload(String pkg);

	/**
	 * 暂停下载
	 *
	 */
	void pauseDownload(String pkg);

	/**
	 * 删除下载
	 *
	 * @param pkg
	 *            包名
	 * @param isDeleteAllFile
	 *            是否强制完全删除,true则完全删除，false则删除apk
	 */
	boolean deleteDownload(String pkg, boolean isDeleteAllFile);

	/**
	 * 下载广告
	 *
	 */
	void downloadAdvert(Context mContext, Handler h, JSONObject downloadObj);

    /**
     * 获取指定包已下载的字节数
     */
     int getCurrentBytes(String pkg);

	/**获取正在下载的包名列表*/
	ArrayList<String> getDownloadingPackagename();

}
