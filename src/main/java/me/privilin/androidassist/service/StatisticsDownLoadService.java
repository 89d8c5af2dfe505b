/*
 * Records download and install statistics by writing StatisticsDownloadAppBean rows through
 * StatisticsDownloadAppDao. Requests arrive as intents on an IntentService worker thread and are
 * handled one at a time. The action picks the path: insert-or-update for a new download, or a
 * state update that can end early or delete an unzipped package file. Each request ends with a 500
 * ms pause.
 */
package me.privilin.androidassist.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

import me.privilin.androidassist.config.AppStateUtil;
import me.privilin.androidassist.db.bean.StatisticsDownloadAppBean;
import me.privilin.androidassist.db.dao.StatisticsDownloadAppDao;
import me.privilin.androidassist.utils.LogUtils;

/**
 * 下载统计提交入口
 */
public class StatisticsDownLoadService extends IntentService {

    /**
     * Intent actions that senders set to pick a branch; the bean is read from the Bundle extra
     * "StatisticsService" under key "bean".
     */
    public static String ADD_DOWNLOAD_APP_ACTION = "add_download_app_action";
    public static String UPDATE_DOWNLOAD_APP_ACTION = "update_download_app_action";
    private String Tag = StatisticsDownLoadService.class.getSimpleName();

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public StatisticsDownLoadService(String name) {
        super(name);
    }

    /**
     * The system creates services through the no-argument constructor, so this one is needed; it
     * passes null as the worker thread's name.
     */
    public StatisticsDownLoadService() {
        super(null);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // A null or empty action is ignored; so is any action other than the two constants, which
        // still waits 500 ms.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(ADD_DOWNLOAD_APP_ACTION)) {
            Bundle b = intent.getBundleExtra("StatisticsService");
            StatisticsDownloadAppBean bean = (StatisticsDownloadAppBean) b.getSerializable("bean");
            // The existence check decides between insert and update, so adding the same package
            // twice updates its row instead of adding a second one.
            boolean isExist = StatisticsDownloadAppDao.getInstance(getApplication()).queryByPackageName(bean);
            LogUtils.e(Tag, "download state=" + bean.getStcode() + ";" + isExist);
            StatisticsDownloadAppDao.getInstance(getApplication()).insertOrUpdate(bean, isExist);
        } else if (action.equals(UPDATE_DOWNLOAD_APP_ACTION)) {
            Bundle b = intent.getBundleExtra("StatisticsService");
            StatisticsDownloadAppBean bean = (StatisticsDownloadAppBean) b.getSerializable("bean");
            // Code -2 is dropped if an error row for the package already exists, keeping the first
            // such record.
            if (bean.getStcode() == -2) {
                //去安装错误已经存在，就不需要往后走了。
                boolean isExist = StatisticsDownloadAppDao.getInstance(getApplication()).queryByPackageName_Error(bean.getPackagename());
                if (isExist) {
                    LogUtils.e(Tag, "download updata state");
                    return;
                }
            }
            LogUtils.e(Tag, "download updata state=" + bean.getStcode() + ":" + bean.getPackagename() + ":" + bean.getReason());
            StatisticsDownloadAppDao.getInstance(getApplication()).updateAPPState(bean);
            // Code 6 also removes the unzipped file at UNZIP_PATH/<package>.apk, if it exists.
            if (bean.getStcode() == 6) {
                // 删除解压出的apk文件
                File file = new File(AppStateUtil.UNZIP_PATH + "/" + bean.getPackagename() + ".apk");
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        try {
            // Because intents run one at a time, this pause spaces each request at least 500 ms
            // from the next.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
