/*
 * Uploads offline events whose duration is measured from the start time that UploadOnLineTask
 * saves in preferences. getPutData fills in the current bean's metadata, end time and duration. It
 * then sends the stored rows of that type followed by the bean, and records the last stored row's
 * id. onHttpResponseComplete uses that id to delete the sent rows on success, or stores the bean
 * on failure.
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

/**
 * 描述：上传离线应用数据
 */

public class UploadOffLineTask extends NetTask {

    private String Tag = "UploadOffLineTask";
    private UserTemBean bean;
    private int id = -1;
    private final int online_duration=3;
    private StatisticsUserTemporaryDao dao;

    public UploadOffLineTask(UserTemBean bean) {
        this.bean = bean;
        dao = StatisticsUserTemporaryDao.getInstance(application);
    }

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            // 删除数据
            if (id != -1) {
                dao.deleteOldMsgPush(id);
            }
            LogUtils.log2file(application, Tag, "updata success");
        } else {
            if (bean != null) {
                dao.insertData(bean);
            }

            LogUtils.log2file(application, Tag, "updata fail");
        }
    }

    @Override
    protected String getPutData() {
        // 设置公共数据和time
        int type = 3;
        // With a null bean, only stored rows are sent, and type 3 is used to select them.
        if (bean != null) {
            String metadata = getCommonParameters();
            // A stored start_time of 0, the default when none was saved, leaves the duration at 0
            // rather than the raw end time.
            Long time = PreferencesUtils.getValue(application, "start_time", 0l);
            long temtime = 0;
            if (time != 0) {
                temtime = bean.geteTime() - time;
            }

            String end_time = Utils.convertTimeToString(bean.geteTime());
           
            bean.setMetadata(metadata);
            bean.setEndTime(end_time);
            // Division by 1000 truncates: a start of 1,000,000 and an end of 1,125,500 differ by
            // 125500, which is sent as 125.
            bean.setTemtime(temtime / 1000 + "");
            type = bean.getType();
        }
        // 获取数据库中数据；此时的id是数据库中最后一条记录的id
        List<UserTemBean> beans = dao.getDatas(type);

        String tempvalue = "";
        // Lines are p plus the type, then metadata, end time and duration. A type-3 bean with
        // metadata M, end E and duration 125 yields p3 M E 125, with tabs between fields and CRLF
        // at the end.
        for (UserTemBean userTemBean : beans) {
            tempvalue =
                    tempvalue + "p" + userTemBean.getType() + "\t" + userTemBean.getMetadata() + "\t"
                            + userTemBean.getEndTime() + "\t" + userTemBean.getTemtime() + "\r\n";
            id = userTemBean.get_id();
        }
        if (bean != null) {
            tempvalue =
                    tempvalue + "p" + bean.getType() + "\t" + bean.getMetadata() + "\t" + bean.getEndTime()
                            + "\t" + bean.getTemtime() + "\r\n";
        }
        return tempvalue;
    }
}
