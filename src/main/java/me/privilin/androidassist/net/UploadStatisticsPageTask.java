/*
 * Collects the page-statistics records that StatisticsPageDao returns into one text body and POSTs
 * it to getServerUrl(). After a 200 reply it asks the DAO to delete by the id of the last record
 * read. getUriRequest must run first: it sets the dao field, builds the body through getPutData,
 * which formats each bean with handleType and records its id, and creates the request.
 * onHttpResponseComplete then reads the dao and id fields left by that build. Each recognised
 * record has its fields joined by Constants.dot and ends with Constants.br, and the field order
 * depends on the record type.
 */
package me.privilin.androidassist.net;

import android.text.TextUtils;

import java.util.List;

import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.db.dao.StatisticsPageDao;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class UploadStatisticsPageTask extends NetTask {

    private String Tag = "UploadStatisticsPageTask";

    /**
     * Assigned in getUriRequest and reused later by getPutData and onHttpResponseComplete on the
     * same instance.
     */
    private StatisticsPageDao dao;

    // id of the last record put into the upload, removed from the db once the upload succeeds
    private int id = -1;



    /**
     * The request built in getUriRequest posts to getServerUrl() and does not use this value.
     */
    @Override
    protected String getDestUrl() {
        return null;
    }

    @Override
    protected void onHttpResponseComplete(int httpStatus, JSONObject jsonObject) {
        // Only status 200 counts as success. Any other status, including other 2xx codes, is
        // logged as a failure and no delete is requested.
        if (httpStatus == 200) {
            // id stays -1 when getPutData read no beans. Otherwise it is the last bean's id: for
            // beans read with ids 4, 7 and 9 it is 9, and deleteOldMsgPush receives 9.
            if (id != -1)
                dao.deleteOldMsgPush(id);
            LogUtils.log2file(application, Tag, "updata success");
        } else {
            LogUtils.log2file(application, Tag, "updata fail");
        }
    }

    @Override
    protected HttpUriRequest getUriRequest() {
        HttpPost request = null;
        // The DAO has to be in place before getPutData below, which reads it.
        dao = StatisticsPageDao.getInstance(application);
        // Besides building the body, getPutData overwrites the id field as a side effect.
        String data = getPutData().toString();
        // The body is empty when the DAO returns no beans or when every bean has an unrecognised
        // type. In that case no HttpPost is created and null is returned.
        if (!TextUtils.isEmpty(data)) {
            LogUtils.log2file(application, Tag, "post-data:" + data);
            request = new HttpPost(getServerUrl());
            // getBytes() with no argument encodes with the platform default charset.
            byte[] empty = data.getBytes();

            ByteArrayEntity entity = new ByteArrayEntity(empty);
            request.setEntity(entity);
        }
        return request;
    }

    /**
     * Beans are visited in the order the DAO returns them. After the loop, id holds the last
     * visited bean's id, which is not necessarily the largest.
     */
    private StringBuilder getPutData() {
        List<StatisticsPageBean> list = dao.getPages();
        StringBuilder builder = new StringBuilder();
        for (StatisticsPageBean bean :
                list) {
            handleType(builder, bean);
            // Set for every bean, including ones whose type handleType skips, so a skipped last
            // bean still decides which id is passed for deletion.
            id = bean.get_id();
        }
        return builder;
    }


    /**
     * Appends at most one record for the bean and returns the same builder. Every recognised type
     * starts with the type number and ends with the device id, then Constants.br. An unrecognised
     * type appends nothing.
     */
    private StringBuilder handleType(StringBuilder builder, StatisticsPageBean bean) {
        // The device id is fetched again for each bean.
        String did = DeviceInfoUtils.getDId();
        switch (bean.getType()) {
            // Example for type 5 with metadata m, pcode p and device id d: the record is 5, dot,
            // m, dot, p, dot, d, then br.
            case 5:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 6:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(bean.getPackagename())
                        .append(Constants.dot).append(bean.getSoftname())
                        .append(Constants.dot).append(bean.getMore_info())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 7:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 9:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(bean.getPackagename())
                        .append(Constants.dot).append(bean.getSoftname())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 10:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 11:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 12:
                // The package name is written to the error log before the record is built.
                LogUtils.e(Tag, "TYPE_ADVERT" + bean.getPackagename());
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getPackagename())
                        .append(Constants.dot).append(bean.getSoftname())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            // Types 17 and 18 share one field layout.
            case 17:
            case 18:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(bean.getMore_info())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            case 19:
                builder.append(bean.getType())
                        .append(Constants.dot).append(bean.getMetadata())
                        .append(Constants.dot).append(bean.getAppid())
                        .append(Constants.dot).append(bean.getPcode())
                        .append(Constants.dot).append(bean.getPackagename())
                        .append(Constants.dot).append(bean.getMore_info())
                        .append(Constants.dot).append(did)
                        .append(Constants.br);
                break;
            // An unrecognised type is only logged. Its bean still counts toward id in getPutData.
            default:
                LogUtils.e(Tag, "not type for " + bean.getType());
                break;
        }
        return builder;
    }
}
