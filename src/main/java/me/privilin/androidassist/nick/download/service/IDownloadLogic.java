package me.privilin.androidassist.nick.download.service;

import java.util.ArrayList;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.nick.download.module.DownloadManager;

/**
 * 下载逻辑操作接口
 * 
 */
public interface IDownloadLogic {

	/**
	 * 开始下载
	 * 
	 * @param bean
	 * @param callback
	 */
	public void startDownload(final AppBean bean, DownloadManager.startDownloadCallback callback);

	/**
	 * 暂停
	 * 
	 * @param downLoadId
	 *            下载的id值
	 */
	public void pauseDownload(String downLoadId);

	/**
	 * 安装
	 * 
	 * @param downLoadId
	 *            下载的id值
	 */
	public boolean installDownload(String downLoadId);

	/**
	 * 删除
	 * 
	 * @param downLoadId
	 *            下载的id值
	 */
	public boolean deleteDownload(String downLoadId, boolean deleteLocalFile);
	


	/**
	 * 获取正在下载列表
	 */
	public ArrayList<String> getDownloadingPackagename();
	
	/**
	 * 获取下载的大小值
	 * @param packagname
	 */
	public int getCurrentBytes(String packagname);
}
