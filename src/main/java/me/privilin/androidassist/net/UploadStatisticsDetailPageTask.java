/*
 * Uploads locally stored detail-page statistics as a plain-text POST body and, on HTTP 200, asks
 * the DAO to delete old records. getUriRequest loads the DAO and builds the body through
 * getPutData, returning null when there is nothing to send. getPutData leaves the last record's id
 * in a field, which onHttpResponseComplete later passes to the delete call, so the request must be
 * built before the response is handled.
 */
package me.privilin.androidassist.net;

import android.text.TextUtils;

import java.util.List;

import me.privilin.androidassist.db.bean.StatisticsPageBean;
import me.privilin.androidassist.db.dao.StatisticsPageDao;
import me.privilin.androidassist.utils.Constants;
import me.privilin.androidassist.utils.LogUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class UploadStatisticsDetailPageTask extends NetTask {

	private String  Tag = "UploadStatisticsDetailPageTask";
	private StatisticsPageDao dao;
	/**
	 * -1 means no record was read, so a successful response deletes nothing.
	 */
	private int id = -1;

	@Override
	protected String getDestUrl() {
		return null;
	}

	@Override
	protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {

		if(statusCode==200){
			if(id!=-1){
				dao.deleteOldDetailMsgPush(id);
			}
			LogUtils.log2file(application,Tag,"updata success");
		}else{
			LogUtils.log2file(application,Tag,"updata fail");
		}
	}
	
	@Override
	protected HttpUriRequest getUriRequest() {
		HttpPost httpPost = null;
		dao=StatisticsPageDao.getInstance(application);
		String postString = getPutData();
		// An empty body leaves httpPost null, so no request is returned.
		if (!TextUtils.isEmpty(postString)) {
			LogUtils.log2file(application,Tag, "post-data:" + postString);
			httpPost = new HttpPost(getServerUrl());
			// getBytes() with no argument encodes using the platform default charset.
			byte[] data = postString.getBytes();
			ByteArrayEntity entity = new ByteArrayEntity(data);
			httpPost.setEntity(entity);
		}
		return httpPost;
	}

	private String getPutData(){
		String content = "";
		List<StatisticsPageBean> beans=dao.getDetailPages();
		for(StatisticsPageBean bean : beans){
			int type = bean.getType();
			String appid = bean.getAppid() ;
			String metadata = bean.getMetadata() ;
			String pcode = bean.getPcode() ;
			String packagename = bean.getPackagename() ;
			String softname = bean.getSoftname() ;
			// Each record becomes one line of six fields joined by Constants.dot and ended by
			// Constants.br; a null field is written as the text "null".
			content += type+Constants.dot+appid+Constants.dot+metadata+Constants.dot+pcode+Constants.dot+packagename+Constants.dot+softname+ Constants.br;
			// Overwritten on every pass, so after the loop id holds the last record's id.
			id=bean.get_id();

		}

		return content;
	}
}
