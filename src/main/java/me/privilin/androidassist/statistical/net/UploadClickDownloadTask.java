/*
 * Uploads click-to-download statistics: stored rows of the bean's type plus the current bean, one
 * tab-separated line each. getPutData must run first, because it sets the bean's metadata and
 * records the id of the last stored row. onHttpResponseComplete later passes that id to
 * deleteOldMsgPush on success; on failure it stores the bean through the dao instead.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.StatisticsClickDownloadBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsClickDownloadDao;

import org.json.JSONObject;

public class UploadClickDownloadTask extends NetTask {

    private static final String TAG = "UploadClickDownloadTask";

    private int id = -1;
    private StatisticsClickDownloadDao dao;
    private StatisticsClickDownloadBean bean;

    /**
     * bean must be non-null, because getPutData and the failure path use it without a check.
     */
    public UploadClickDownloadTask(StatisticsClickDownloadBean bean) {
        this.bean = bean;
        dao = StatisticsClickDownloadDao.getInstance(application);
    }

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            if (id != -1) {
                dao.deleteOldMsgPush(id);
            }
            LogUtils.log2file(application, TAG, "upload data success");
        } else {
            dao.insertData(bean);
            LogUtils.log2file(application, TAG, "upload data fail");
        }
    }

    @Override
    protected String getPutData() {

        String metadata = getCommonParameters();

        bean.setMetadata(metadata);

        List<StatisticsClickDownloadBean> beans = dao.getDatas(bean.getType());

        String tempvalue = "";
        // Lines take the form p plus the type, then metadata and app id, tab-separated and ended
        // by CRLF.
        for (StatisticsClickDownloadBean userTemBean : beans) {
            tempvalue = tempvalue + "p" + userTemBean.getType() + "\t" + userTemBean.getMetadata() + "\t"
                    + userTemBean.getAppId() + "\r\n";
            id = userTemBean.get_id();
        }

        tempvalue = tempvalue + "p" + bean.getType() + "\t" + bean.getMetadata() + "\t" + bean.getAppId() + "\r\n";

        return tempvalue;
    }

}
