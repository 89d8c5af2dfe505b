/*
 * Uploads an online or session-start record together with stored unsent records of the same type,
 * as one POST. The bean gets common parameters and a formatted start time, and is appended after
 * the stored rows, so the body is never empty and a request is always built. On HTTP 200 the
 * bean's start time is saved as "start_time", which UploadOffLineTask uses to compute session
 * length, and the last stored row's id is deleted. Any other status, including the -1 after all
 * retries fail, inserts the bean for later. The bean must be non-null, because both paths
 * dereference it.
 */
package me.privilin.androidassist.net;

import android.text.TextUtils;

import java.util.List;

import me.privilin.androidassist.config.Constants;
import me.privilin.androidassist.db.bean.UserTemBean;
import me.privilin.androidassist.db.dao.StatisticsUserTemporaryDao;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.PreferencesUtils;
import me.privilin.androidassist.utils.SystemProperties;
import me.privilin.androidassist.utils.Utils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * @Description: 上传在线激活数据
 */
public class UploadOnLineTask extends NetTask {
	private UserTemBean bean;
	private StatisticsUserTemporaryDao dao;
	private String Tag="UploadOnLineTask";
	/**
	 * Stays -1 until a stored row is serialized, so nothing is deleted when only the bean was
	 * sent.
	 */
	private int id = -1;
	 public UploadOnLineTask(UserTemBean bean) {
		 dao = StatisticsUserTemporaryDao.getInstance(application);
		 this.bean = bean;
	}
	 
	@Override
	protected String getDestUrl() {
		return null;
	}

	@Override
	protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
		if (statusCode == SUCCESS_STATUS) {
			// Read back by UploadOffLineTask to work out the elapsed time.
			PreferencesUtils.setValue(application, "start_time", bean.getsTime());    //把开始时间存储到本地。
			if(id != -1){
				dao.deleteOldMsgPush(id);
			}
			LogUtils.log2file(application, Tag, "updata success");
		}else {
			dao.insertData(bean);   //把这次的onlinedata存储到数据库。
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
			byte[] data = postString.getBytes();
			ByteArrayEntity bae = new ByteArrayEntity(data);
			httpPost.setEntity(bae);
			request = httpPost;
		} else {
			return null;
		}
		return request;
	}
	
		//在数据库中读取没上传成功的数据 集合一起上传
		private StringBuilder getPutData() {
		String addGslParam = getCommonParameters();
		// Each retry re-stamps the bean with the same values before the body is rebuilt.
		String tempTime = Utils.convertTimeToString(bean.getsTime());
		bean.setMetadata(addGslParam);
		bean.setStartTime(tempTime);
			List<UserTemBean> datas = dao.getDatas(bean.getType());
			StringBuilder data = new StringBuilder();
			String dId = SystemProperties.get("ro.droid4x.did");
			for (UserTemBean statisticsBean : datas) {
				data.append(statisticsBean.getType()).append(Constants.dot)
						.append(statisticsBean.getMetadata()).append(Constants.dot)
						.append(statisticsBean.getStartTime()).append(Constants.dot)
						.append(dId).append(Constants.br);
				// Only the last stored row's id is kept for the deletion on success.
				id = statisticsBean.get_id();
			}
			data.append(bean.getType()).append(Constants.dot)
					.append(bean.getMetadata()).append(Constants.dot)
					.append(bean.getStartTime()).append(Constants.dot)
					.append(dId).append(Constants.br);
		return data;
	}
}
