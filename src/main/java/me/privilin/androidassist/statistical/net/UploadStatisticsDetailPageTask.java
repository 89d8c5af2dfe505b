/*
 * Uploads detail page records from StatisticsPageDao.getDetailPages. On success it removes them
 * with deleteOldDetailMsgPush, using the last record's id captured in getPutData. The dao is
 * assigned only in getPutData, so the response handler depends on getPutData having run. A failed
 * upload leaves the records stored.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsPageDao;

import org.json.JSONObject;

/**
 * 描述：上传详情页相关信息
 */
public class UploadStatisticsDetailPageTask extends NetTask {

    private String Tag = "UploadStatisticsDetailPageTask";
    private StatisticsPageDao dao;
    private int id = -1;

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            if (id != -1) {
                dao.deleteOldDetailMsgPush(id);
            }
            LogUtils.log2file(application, Tag, "updata success");
        } else {
            LogUtils.log2file(application, Tag, "updata fail");
        }
    }

    @Override
    protected String getPutData() {

        String temvalue = "";

        dao = StatisticsPageDao.getInstance(application);
        List<StatisticsPageBean> beans = dao.getDetailPages();
        for (StatisticsPageBean bean : beans) {
            // Lines begin with the bare type, without the p prefix the other tasks add. They
            // continue with app id, metadata, pcode, package name and soft name.
            temvalue = temvalue + bean.getType() + "\t" + bean.getAppid() + "\t" + bean.getMetadata() + "\t"
                    + bean.getPcode() + "\t" + bean.getPackagename() + "\t" + bean.getSoftname()
                    + "\r\n";
            id = bean.get_id();
        }
        return temvalue;
    }

}
