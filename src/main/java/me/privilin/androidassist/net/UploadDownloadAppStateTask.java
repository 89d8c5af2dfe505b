/*
 * Uploads all queued app download, install and activation records as one POST to getServerUrl().
 * getUriRequest() loads every record from the DAO and joins ten fields per record with
 * Constants.dot, ending each record with Constants.br and the device ID. When the list is empty
 * the request is null, so doRequest finishes with no upload and no callback. On HTTP 200 the
 * callback passes the last serialized record's id to the DAO's delete and update calls.
 */
package me.privilin.androidassist.net;

import android.text.TextUtils;

import java.util.List;

import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.db.bean.StatisticsDownloadAppBean;
import me.privilin.androidassist.db.dao.StatisticsDownloadAppDao;
import me.privilin.androidassist.utils.DeviceInfoUtils;
import me.privilin.androidassist.utils.LogUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * @Description: 应用下载、安装、激活信息上传
 */
public class UploadDownloadAppStateTask extends NetTask {
	/**
	 * Assigned in getPutData(). The callback uses it, which works because doRequest always builds
	 * the request before calling back.
	 */
	private StatisticsDownloadAppDao dao;
	/**
	 * Holds the _id of the last record in the most recent body. An empty list leaves it unchanged.
	 */
	private int id;
	private String Tag="UploadDownloadAppStateTask";

	@Override
	protected String getDestUrl() {
		// Not used, because getUriRequest() is overridden to POST to getServerUrl().
		return null;
	}

	@Override
	protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
		// Only the HTTP status is checked; the JSON status code is ignored.
		if (statusCode == SUCCESS_STATUS) {
			if(id != -1){
				dao.deleteOldMsgPush(id);
				dao.updateAPPState(id);
			}
			LogUtils.log2file(application, Tag, "updata success");
		}else {
			LogUtils.log2file(application, Tag, "updata fail");
		}
	}

	@Override
	protected HttpUriRequest getUriRequest() {
		HttpUriRequest request;
			String postString = getPutData().toString();
			if (!TextUtils.isEmpty(postString)) {
				LogUtils.log2file(application, Tag, "post-data:" + postString);
				HttpPost httpPost = new HttpPost(getServerUrl());
				// Encoded with the platform default charset.
				byte[] data = postString.getBytes();
				ByteArrayEntity bae = new ByteArrayEntity(data);
				httpPost.setEntity(bae);
				request = httpPost;
				return request;
			}
		return null;
	}
	private StringBuilder getPutData() {
		StringBuilder data = new StringBuilder();
		dao = StatisticsDownloadAppDao.getInstance(application);
		List<StatisticsDownloadAppBean> applist = dao.getApps();
		String dId = DeviceInfoUtils.getDId();
		for (StatisticsDownloadAppBean statisticsBean : applist) {
			data.append(statisticsBean.getType()).append(Constants.dot)
					.append(statisticsBean.getAppid()).append(Constants.dot)
					.append(statisticsBean.getMetadata()).append(Constants.dot)
					.append(statisticsBean.getPcode()).append(Constants.dot)
					.append(statisticsBean.getPackagename()).append(Constants.dot)
					.append(statisticsBean.getSoftname()).append(Constants.dot)
					.append(statisticsBean.getStcode()).append(Constants.dot)
					.append(statisticsBean.getReason()).append(Constants.dot)
					.append(statisticsBean.getItem_type()).append(Constants.dot)
					.append(dId).append(Constants.br);
			// Overwritten on each pass, so only the last record's id survives the loop.
			id = statisticsBean.get_id();
		}
		return data;
	}
}
