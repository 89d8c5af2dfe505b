/*
 * Uploads an offline or session-end record together with any stored unsent records of the same
 * type. The given bean is stamped with common parameters, a formatted end time, and the seconds
 * elapsed since the "start_time" preference saved by UploadOnLineTask. It is then appended after
 * the stored rows. On HTTP 200 the last stored row's id is deleted; otherwise the bean is inserted
 * into the database for a later upload. getPutData() runs again on each retry, recomputing the
 * same values.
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
 * @Description: 上传离线数据
 */
public class UploadOffLineTask extends NetTask {
	private String Tag="UploadOffLineTask";
	private StatisticsUserTemporaryDao dao;
	/**
	 * -1 means no stored row was sent. Otherwise it is the _id of the last stored row serialized.
	 */
	private int id = -1;
	/**
	 * May be null. In that case only stored rows of type 3 are sent, and nothing is inserted on
	 * failure.
	 */
	private UserTemBean bean;
	public UploadOffLineTask(UserTemBean bean) {
		dao = StatisticsUserTemporaryDao.getInstance(application);
		this.bean = bean;
	}

	private final int online_duration = 3;    

	@Override
	protected String getDestUrl() {
		return null;
	}

	@Override
	protected void onHttpResponseComplete(int statusCode, JSONObject responseData) {
		// Only the single id kept in the id field is passed to the delete call.
		if (statusCode == SUCCESS_STATUS) {
			if(id != -1){
				// 上传成功，删除数据库中的数据
				dao.deleteOldMsgPush(id);
			}
			LogUtils.log2file(application, Tag, "updata success");
		}else {
			// 上传失败，插入数据库
			if (bean != null)
				dao.insertData(bean);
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

	private StringBuilder getPutData() {
		// Used as the row type when there is no bean.
		int type = 3;
		if (bean != null) {
			String addGslParam = getCommonParameters();
			// A value of 0 means no session start was ever stored, so the duration stays 0.
			Long lastTime = PreferencesUtils.getValue(application, "start_time", 0l);
			long temtime = 0l;
			if (lastTime != 0) {
				// For example, a start_time of 5000 and an end time of 65000 give 60000 ms, which
				// is sent as "60" below.
				temtime = bean.geteTime() - lastTime;
			}
			String tempTime = Utils.convertTimeToString(bean.geteTime());
			bean.setMetadata(addGslParam);
			bean.setEndTime(tempTime);
			// Integer division truncates, so 59999 ms becomes "59".
			bean.setTemtime(temtime / 1000 + "");  // 间隔为毫秒，转为秒
			type = bean.getType();
		}
		List<UserTemBean> datas = dao.getDatas(type);
		StringBuilder data = new StringBuilder();
		// The device ID comes from a system property and is appended to every row.
		String dId = SystemProperties.get("ro.droid4x.did");
		for (UserTemBean statisticsBean : datas) {
			data.append(statisticsBean.getType()).append(Constants.dot)
					.append(statisticsBean.getMetadata()).append(Constants.dot)
					.append(statisticsBean.getEndTime()).append(Constants.dot)
					.append(statisticsBean.getTemtime()).append(Constants.dot)
					.append(dId).append(Constants.br);
			id = statisticsBean.get_id();

		}
		// The current bean is appended last. It is not in the database unless a failed upload
		// inserts it.
		if (bean != null) {
			data.append(bean.getType()).append(Constants.dot)
					.append(bean.getMetadata()).append(Constants.dot)
					.append(bean.getEndTime()).append(Constants.dot)
					.append(bean.getTemtime()).append(Constants.dot)
					.append(dId).append(Constants.br);
		}
		return data;
	}

}
