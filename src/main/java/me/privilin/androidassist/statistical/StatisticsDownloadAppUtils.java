/*
 * Builds download statistics beans and delivers them to StatisticsDownLoadService through
 * startService, so the database work runs on the service's worker thread rather than the caller's.
 * createAppDownloadStartState fills a full record for a new download event. updateAppDownloadState
 * sends only package name, stcode and reason for the service to apply with updateAPPState. Both
 * methods use the application context to start the service.
 */
package me.privilin.androidassist.statistical;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.bean.StatisticsDownloadAppBean;
import me.privilin.androidassist.util.Constants;
import me.privilin.androidassist.util.Utils;

public class StatisticsDownloadAppUtils {
	public static final String TAG = "StatisticsDownloadAppUtils";

	/**
	 * 新增下载统计数据
	 */
	public static void createAppDownloadStartState(Context mContext,
			String appId, String appName, String packageName, int type,
			int stcode, String error, String pageCode) {
		// An empty or null pageCode falls back to the application's current page code, so callers
		// may pass null.
		if(TextUtils.isEmpty(pageCode)){
			pageCode =InitApplication.getInitApplication().getCurrentPageCode();
		}
		LogUtils.log2Console(TAG,"下载结果的pcode = "+pageCode);
		Intent intent = new Intent(InitApplication.getInitApplication(),
				StatisticsDownLoadService.class);
		intent.setAction(StatisticsDownLoadService.ADD_DOWNLOAD_APP_ACTION);
		StatisticsDownloadAppBean bean = new StatisticsDownloadAppBean();
		// The event type is fixed to the click-download-result constant, while the caller's type
		// goes into item_type as text, e.g. 2 becomes "2".
		bean.setType(Constants.TYPE_CLICK_DOWNLOAD_RESULT);
		bean.setPcode(pageCode);
		bean.setMetadata(Utils.getCommonParameters(mContext));
		bean.setSoftname(appName);
		bean.setPackagename(packageName);
		bean.setStcode(stcode);
		bean.setReason(error);
		bean.setAppid(appId);
		bean.setItem_type(type + "");
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		// This key must equal StatisticsDownLoadService's TAG, which the service uses to read the
		// bundle back.
		intent.putExtra("StatisticsDownLoadService", b);
		InitApplication.getInitApplication().startService(intent);
	}

	/**
	 * 更新下载状态
	 */
	public static void updateAppDownloadState(String packageName, int stcode,
			String error) {
		Intent intent = new Intent(InitApplication.getInitApplication(),
				StatisticsDownLoadService.class);
		intent.setAction(StatisticsDownLoadService.UPDATE_DOWNLOAD_APP_ACTION);
		// Only package name, stcode and reason are set; every other field keeps its default.
		StatisticsDownloadAppBean bean = new StatisticsDownloadAppBean();
		bean.setPackagename(packageName);
		bean.setStcode(stcode);
		bean.setReason(error);
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		intent.putExtra("StatisticsDownLoadService", b);
		InitApplication.getInitApplication().startService(intent);
	}
}
