/*
 * Uploads online events: the current bean's start time is formatted and sent after the stored rows
 * of its type. A successful response saves the bean's raw start time under start_time in
 * preferences, where UploadOffLineTask later subtracts it from its end time. It also deletes
 * stored rows up to the id recorded in getPutData. A failure stores the bean through the shared
 * StatisticsUserTemporaryDao.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.UserTemBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsUserTemporaryDao;
import me.privilin.androidassist.util.PreferencesUtils;
import me.privilin.androidassist.util.Utils;

import org.json.JSONObject;

public class UploadOnLineTask extends NetTask {

    private static final String TAG = "UploadOnLineTask";

    private int id = -1;
    private StatisticsUserTemporaryDao dao;
    private UserTemBean bean;

    /**
     * bean must be non-null, because getPutData and the response handler both use it without a
     * check.
     */
    public UploadOnLineTask(UserTemBean bean) {
        this.bean = bean;
        dao = StatisticsUserTemporaryDao.getInstance(application);
    }

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            // Written only on success, so a failed online upload leaves the previous start time in
            // place for the next duration.
            PreferencesUtils.setValue(application, "start_time", bean.getsTime()); // 写入时间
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
        String start_time = Utils.convertTimeToString(bean.getsTime());

        bean.setMetadata(metadata);
        bean.setStartTime(start_time);

        List<UserTemBean> beans = dao.getDatas(bean.getType());

        String tempvalue = "";
        for (UserTemBean userTemBean : beans) {
            // Lines are p plus the type, then metadata and the formatted start time, tab-separated
            // and ended by CRLF.
            tempvalue = tempvalue + "p" + userTemBean.getType() + "\t" + userTemBean.getMetadata() + "\t"
                    + userTemBean.getStartTime() + "\r\n";
            id = userTemBean.get_id();
        }

        tempvalue = tempvalue + "p" + bean.getType() + "\t" + bean.getMetadata() + "\t" + bean.getStartTime() + "\r\n";

        return tempvalue;
    }

}
