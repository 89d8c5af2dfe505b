/*
 * Uploads download app state records read from the dao's getApps, one tab-separated line per
 * record; the task has no bean of its own. getPutData obtains the dao and records the last
 * record's id. onHttpResponseComplete uses both, so it depends on getPutData having run. On
 * success the sent records are deleted and their state is updated; on failure nothing changes, so
 * the records stay stored.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.StatisticsDownloadAppBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsDownloadAppDao;

import org.json.JSONObject;

/**
 * 描述：上传下载应用状态数据
 *
 */
public class UploadDownloadAppStateTask extends NetTask {
    private StatisticsDownloadAppDao dao;
    private int id;
    private String Tag = "UploadDownloadAppStateTask";

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            if (id != -1) {
                dao.deleteOldMsgPush(id);
                // 更新状态
                dao.updateAPPState(id);
            }
            LogUtils.log2file(application, Tag, "updata success");

        } else {
            LogUtils.log2file(application, Tag, "updata fail");
        }
    }

    @Override
    protected String getPutData() {

        String temvalue = "";
        dao = StatisticsDownloadAppDao.getInstance(application);
        List<StatisticsDownloadAppBean> beans = dao.getApps();
        for (StatisticsDownloadAppBean bean : beans) {
            // Fields per line: p plus the type, then app id, metadata, pcode, package name, soft
            // name, stcode, reason and item type, ended by CRLF.
            temvalue = temvalue + "p" + bean.getType() + "\t" + bean.getAppid() + "\t" + bean.getMetadata()
                    + "\t" + bean.getPcode() + "\t" + bean.getPackagename() + "\t" + bean.getSoftname() + "\t"
                    + bean.getStcode() + "\t" + bean.getReason() + "\t" + bean.getItem_type()
                    + "\r\n";
            id = bean.get_id();
        }

        return temvalue;
    }

}
