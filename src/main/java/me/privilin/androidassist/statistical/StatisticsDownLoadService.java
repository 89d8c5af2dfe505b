/*
 * Persists download statistics sent by StatisticsDownloadAppUtils, handling each intent in turn on
 * the IntentService worker thread. The add action queries the DAO with the bean and passes the
 * boolean result to insertOrUpdate, so one call decides between inserting and updating. The update
 * action only calls updateAPPState with a bean holding package name, stcode and reason. Both
 * actions read the bean from the bundle stored under TAG.
 */
package me.privilin.androidassist.statistical;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.bean.StatisticsDownloadAppBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsDownloadAppDao;

public class StatisticsDownLoadService extends IntentService {
	public StatisticsDownLoadService() {
		super(null);
	}

	public StatisticsDownLoadService(String name) {
		super(name);
	}

	private static final String TAG = "StatisticsDownLoadService";
	/**
	 * These names must match the actions StatisticsDownloadAppUtils sets; any other non-empty
	 * action stores nothing and only pauses.
	 */
	public static String ADD_DOWNLOAD_APP_ACTION = "add_download_app_action";// 新增下载的数据
	public static String UPDATE_DOWNLOAD_APP_ACTION = "update_download_app_action";// 更新下载的数据

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ADD_DOWNLOAD_APP_ACTION)) {
				// The sender stores the bundle under the literal "StatisticsDownLoadService",
				// which equals TAG, so the two must stay identical.
				Bundle b = intent.getBundleExtra(TAG);
				StatisticsDownloadAppBean bean = (StatisticsDownloadAppBean) b
						.getSerializable("bean");
				boolean isExist = StatisticsDownloadAppDao
						.getInstance(getApplication()).queryByPackageName(bean);
				LogUtils.log2Console(TAG, "download state="
						+ bean.getStcode() + ";" + isExist);
				StatisticsDownloadAppDao.getInstance(getApplication())
						.insertOrUpdate(bean, isExist);
			} else if (action.equals(UPDATE_DOWNLOAD_APP_ACTION)) {
				Bundle b = intent.getBundleExtra(TAG);
				StatisticsDownloadAppBean bean = (StatisticsDownloadAppBean) b
						.getSerializable("bean");
				LogUtils.log2Console(TAG,
						"download updata state=" + bean.getStcode() + ":"
								+ bean.getPackagename() + ":" + bean.getReason());
				StatisticsDownloadAppDao.getInstance(getApplication())
						.updateAPPState(bean);
			}
			try {
				// Every non-empty action, recognized or not, ends with a 500 ms pause before the
				// next queued intent is handled.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
