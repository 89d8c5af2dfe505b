/*
 * Uploads page switch records from StatisticsPageDao.getPages, formatting each with handleType
 * according to its type and appending it to one StringBuilder. getPutData assigns the dao and the
 * last record's id, both needed by onHttpResponseComplete, so it must run first. On success
 * deleteOldMsgPush is called with that id; on failure the records are left stored.
 */
package me.privilin.androidassist.statistical.net;

import java.util.List;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.NetTask;
import me.privilin.androidassist.statistical.bean.StatisticsPageBean;
import me.privilin.androidassist.statistical.db.dao.StatisticsPageDao;
import me.privilin.androidassist.util.Constants;

import org.json.JSONObject;

/**
 * 描述：上传页面切换行为数据
 */
public class UploadStatisticsPageTask extends NetTask {

    private String Tag = "UploadStatisticsPageTask";
    private StatisticsPageDao dao;

    private int id = -1;

    @Override
    protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
        if (statusCode == SUCCESS_STATUS) {
            // 删除已上传的数据
            if (id != -1) {
                dao.deleteOldMsgPush(id);
            }
            LogUtils.log2file(application, Tag, "updata success");
        } else {
            LogUtils.log2file(application, Tag, "updata fail");
        }
    }

    @Override
    protected String getPutData() {
        dao = StatisticsPageDao.getInstance(application);
        List<StatisticsPageBean> beans = dao.getPages();
        StringBuilder temvalue = new StringBuilder();
        for (StatisticsPageBean bean : beans) {
            temvalue = handleType(temvalue, bean);
            // id advances for every record, including records whose type handleType skips.
            id = bean.get_id();
        }
        return temvalue.toString();
    }

    /**
     * Appends one CRLF-terminated line for each known type and returns the same builder. An
     * unknown type adds nothing and is only logged to the console.
     */
    private StringBuilder handleType(StringBuilder temvalue, StatisticsPageBean bean) {
        switch (bean.getType()) {
        // HTML lines hold p plus the type, then metadata, app id, pcode, package name and source.
        case Constants.TYPE_HTML:
            temvalue.append("p").append(bean.getType()).append("\t").append(bean.getMetadata()).append("\t")
                    .append(bean.getAppid()).append("\t").append(bean.getPcode()).append("\t")
                    .append(bean.getPackagename()).append("\t").append(bean.getSource()).append("\r\n");
            break;
        // Subject detail and gift detail lines share one layout, without the package name.
        case Constants.TYPE_SUBJECT_DETAIL:
            temvalue.append("p").append(bean.getType()).append("\t").append(bean.getMetadata()).append("\t")
                    .append(bean.getAppid()).append("\t").append(bean.getPcode()).append("\t")
                    .append(bean.getSource()).append("\r\n");
            break;
        case Constants.TYPE_GIFT_DETAIL:
            temvalue.append("p").append(bean.getType()).append("\t").append(bean.getMetadata()).append("\t")
                    .append(bean.getAppid()).append("\t").append(bean.getPcode()).append("\t")
                    .append(bean.getSource()).append("\r\n");
            break;
        // Here app id comes before metadata, the reverse of the other cases, and soft name is
        // added before source.
        case Constants.TYPE_PAGE_DETAIL:
            temvalue.append("p").append(bean.getType()).append("\t").append(bean.getAppid()).append("\t")
                    .append(bean.getMetadata()).append("\t").append(bean.getPcode()).append("\t")
                    .append(bean.getPackagename()).append("\t").append(bean.getSoftname()).append("\t")
                    .append(bean.getSource()).append("\r\n");
            break;
        default:
            LogUtils.log2Console(Tag, "not type for " + bean.getType());
            break;
        }
        return temvalue;
    }

}
