/*
 * Uploads advert display and click statistics: stored rows of the bean's type plus the current
 * bean, one tab-separated line each. getPutData builds the payload and records the id of the last
 * stored row it sent. onHttpResponseComplete relies on that id, so it must run after getPutData.
 * On success the sent rows are removed through the dao; on failure the current bean is saved, so a
 * later upload of the same type sends it again.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.StatisticsAdvertInfoBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsAdvertInfoDao;

import org.json.JSONObject;

public class UploadAdvertInfoTask extends NetTask {

    private static final String TAG = "UploadAdvertInfoTask";

    /**
     * -1 means no stored row was included, so nothing is deleted on success.
     */
    private int id = -1;
    private StatisticsAdvertInfoDao dao;
    private StatisticsAdvertInfoBean bean;

    public UploadAdvertInfoTask(StatisticsAdvertInfoBean bean) {
        this.bean = bean;
        dao = StatisticsAdvertInfoDao.getInstance(application);
    }

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            if (id != -1) {
                dao.deleteOldMsgPush(id);
            }
            LogUtils.log2file(application, TAG, "UploadAdvertInfoTask：upload data success");
        } else {
            if (bean != null) {
                dao.insertData(bean);
            }
            LogUtils.log2file(application, TAG, "UploadAdvertInfoTask：upload data fail");
        }
    }

    @Override
    protected String getPutData() {

        String metadata = getCommonParameters();
        // Type used when no bean is given; in that case only stored rows of type 7 are sent.
        int type = 7;
        if (bean != null) {
            // Metadata comes from getCommonParameters at send time, so the bean passed to
            // insertData on failure carries the metadata of this attempt.
            bean.setMetadata(metadata);
            type = bean.getType();
            LogUtils.log2Console(TAG, "UploadAdvertInfoTask::type = " + bean.getType());
        }

        List<StatisticsAdvertInfoBean> beans = dao.getDatas(type);

        String tempvalue = "";
        // Each line holds p plus the type, then advert id, metadata, spend time, the shown flag
        // and the click flag, separated by tabs and ended by CRLF. For example, type 2, advert 15,
        // metadata M, time 30, shown 1 and click 0 give the line p2 15 M 30 1 0 with tabs between
        // the fields.
        for (StatisticsAdvertInfoBean userTemBean : beans) {
            tempvalue = tempvalue + "p" + userTemBean.getType() + "\t" + userTemBean.getAdvertId() + "\t"
                    + userTemBean.getMetadata() + "\t" + userTemBean.getSpendTime() + "\t" + userTemBean.getIsShow()
                    + "\t" + userTemBean.getIsClick() + "\r\n";
            id = userTemBean.get_id();
        }

        if (bean != null) {
            tempvalue = tempvalue + "p" + bean.getType() + "\t" + bean.getAdvertId() + "\t" + bean.getMetadata()
                    + "\t" + bean.getSpendTime() + "\t" + bean.getIsShow() + "\t" + bean.getIsClick() + "\r\n";
        }

        return tempvalue;
    }

}
