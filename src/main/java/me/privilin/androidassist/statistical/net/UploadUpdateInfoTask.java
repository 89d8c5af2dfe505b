/*
 * Uploads app update outcome records: stored rows of the bean's type plus the current bean, each
 * as a tab-separated line. getPutData sets the bean's metadata and records the last stored row's
 * id. On success onHttpResponseComplete sets result 4 on the application's update bean and passes
 * the id to deleteOldMsgPush. On failure it stores the bean, so the next upload of that type sends
 * it again.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.StatisticsUpdateInfoBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsUpdateInfoDao;

import org.json.JSONObject;

public class UploadUpdateInfoTask extends NetTask {

    private static final String TAG = "UploadUpdateInfoTask";

    /**
     * Default type used when no bean is given; in that case only stored rows of type 6 are sent.
     */
    private static final int UPDATE_UPLOAD = 6;

    private int id = -1;
    private StatisticsUpdateInfoDao dao;
    private StatisticsUpdateInfoBean bean;

    public UploadUpdateInfoTask(StatisticsUpdateInfoBean bean) {
        this.bean = bean;
        dao = StatisticsUpdateInfoDao.getInstance(application);
    }

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            // Sets the result on the update bean held by the application; this runs before the
            // stored rows are deleted.
            application.mUpdateInfoBean.setResultUpdate(4);
            if (id != -1) {
                dao.deleteOldMsgPush(id);
            }
            LogUtils.log2file(application, TAG, "upload data success");
        } else {
            if (bean != null) {
                dao.insertData(bean);
            }
            LogUtils.log2file(application, TAG, "upload data fail");
        }
    }

    @Override
    protected String getPutData() {

        String metadata = getCommonParameters();
        int type = UPDATE_UPLOAD;
        if (bean != null) {
            bean.setMetadata(metadata);
            type = bean.getType();
        }

        List<StatisticsUpdateInfoBean> beans = dao.getDatas(type);

        String tempvalue = "";
        for (StatisticsUpdateInfoBean updateUploadBean : beans) {
            // Fields: p plus the type, then metadata, update way, target version, user choice,
            // result and info, ended by CRLF.
            tempvalue = tempvalue + "p" + updateUploadBean.getType() + "\t" + updateUploadBean.getMetadata() + "\t"
                    + updateUploadBean.getUpdateWay() + "\t" + updateUploadBean.getTargetVersion() + "\t"
                    + updateUploadBean.getUserChoose() + "\t" + updateUploadBean.getResultUpdate() + "\t"
                    + updateUploadBean.getInfo() + "\r\n";
            id = updateUploadBean.get_id();
        }

        if (bean != null) {
            tempvalue = tempvalue + "p" + bean.getType() + "\t" + bean.getMetadata() + "\t" + bean.getUpdateWay()
                    + "\t" + bean.getTargetVersion() + "\t" + bean.getUserChoose() + "\t" + bean.getResultUpdate()
                    + "\t" + bean.getInfo() + "\r\n";
        }

        return tempvalue;
    }

}
