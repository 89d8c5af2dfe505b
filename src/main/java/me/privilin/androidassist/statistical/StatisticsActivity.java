/*
 * Tracks when the app moves between foreground and background, and hands statistics records to the
 * shared controller. onResume checks the application-wide isBackGround flag. When it is set,
 * onResume sends an online record typed as a new or active user, depending on the stored "init"
 * preference, and then clears the flag. inVisiablePage recomputes that flag and, if the app is now
 * in the background, calls uploadOffLine. The flag lives on the InitApplication singleton, so
 * every activity extending this class shares it. onCreate must run before any upload method,
 * because controller is assigned only there.
 */
package me.privilin.androidassist.statistical;

import android.app.Activity;
import android.os.Bundle;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.statistical.bean.UserTemBean;
import me.privilin.androidassist.util.PreferencesUtils;
import me.privilin.androidassist.util.Utils;

public class StatisticsActivity extends Activity {
	
    /**
     * Taken from the application in onCreate and null until then.
     */
    public Controller controller;// 控制层
	public InitApplication application = InitApplication.getInitApplication();// 全局变量

	/**
	 * Master switch: when false, every upload method logs and returns without touching controller.
	 */
	private boolean isDebug = true;// 打开或关闭统计
	private static final String TAG = "StatisticsActivity";
	
	/**
	 * Type codes written into UserTemBean: NEW_USER and ACTIVITE_USER mark online records, and
	 * ONLINE_DURATION marks the offline record.
	 */
	private static final int NEW_USER = 1;
	private static final int ACTIVITE_USER = 2;
	private static final int ONLINE_DURATION = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = application.getController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 后台到前台（SharedPreferences控制）
		if (application.isBackGround) {
            // A missing "init" key reads as false, so a device without that preference reports
            // NEW_USER.
            boolean flag = PreferencesUtils.getValue(this, "init", false);
            LogUtils.log2Console(TAG,"是否已经初始化："+flag);
			if(!flag){
				//新用户
				uploadOnline(NEW_USER);
			}else{
				//活跃用户
				uploadOnline(ACTIVITE_USER);
			}
			// Cleared after reporting, so later resumes send nothing until inVisiablePage sets the
			// flag true again.
			application.isBackGround = false;
		}
	}
	
	public void inVisiablePage() {
		// Recomputed on every call; only a true result sends offline data, and the same flag arms
		// the next onResume report.
		application.isBackGround = Utils.isRunningBackGround(this);
		LogUtils.log2Console(TAG, "inVisiablePage():"+application.isBackGround);
		if (application.isBackGround) {
			//在线时长(离线)
			uploadOffLine();
		}
	}

	/**
	 * 上线统计(新用户或活跃用户)
	 */
	private void uploadOnline(int type) {
		if(!isDebug){
			LogUtils.outputErrorInfo(TAG, "onResume 上传 " + isDebug);
			return;
		}
		LogUtils.outputErrorInfo(TAG, "onResume 上传"+type);
		UserTemBean temBean = new UserTemBean();
		temBean.setType(type);
		// Only the start time is stamped here; the offline record carries the end time instead.
		temBean.setsTime(System.currentTimeMillis());
		controller.doUploadOnline(temBean);
	}
	
	/**
	 * 离线上传：在线时长、用户行为数据、下载应用状态
	 */
	public void uploadOffLine() {
		if(!isDebug){
			LogUtils.outputErrorInfo(TAG, "onStop 上传 " + isDebug);
			return;
		}
		LogUtils.outputErrorInfo(TAG, "onStop 上传");
		// 1.在线时长(离线)
		UserTemBean temBean = new UserTemBean();
		// Runs in sequence: the duration record stamped with its end time, then the batched page
		// data, then the download states.
		temBean.setType(ONLINE_DURATION);
		temBean.seteTime(System.currentTimeMillis());
		controller.doUploadOffLine(temBean);
		// 2.用户行为数据(批量上传)
		controller.doUploadPage();
		// 3.下载应用状态
		controller.doUploadDownloadAppState();
	}
	
	/**
	 * 退出时上传
	 * 
	 * 1.广告位 2.更新提醒事件
	 */
	public void exitUpload() {
		if(!isDebug){
			LogUtils.outputErrorInfo(TAG, "exitUpload() 退出上传" + isDebug);
			return;
		}
		// 1.广告位数据
		if (application.mAdvertInfoBean.getIsExist() == 1) {
			controller.doUploadAdvertInfo(application.mAdvertInfoBean);
		}
		// 2.更新提醒事件
		if (application.mUpdateInfoBean.getIsUpgrade() == 1) {
			controller.doUploadUpdateInfo(application.mUpdateInfoBean);
		}
	}

	/**
	 * 上传全部统计数据
	 * 
	 * 1.在线时长 2.用户行为数据 3.下载应用状态 4.广告位数据 5.更新提醒事件
	 */
	public void AllUpload() {
		if(!isDebug){
			LogUtils.outputErrorInfo(TAG, "AllUpload 上传 " + isDebug);
			return;
		}
		LogUtils.outputErrorInfo(TAG, "AllUpload 上传");
		// 1.在线时长(离线)
		controller.doUploadOffLine(null);
		// 2.用户行为数据
		controller.doUploadPage();
		// 3.下载应用状态
		controller.doUploadDownloadAppState();
		// 4.广告位数据
		controller.doUploadAdvertInfo(null);
		// 5.更新提醒事件
		controller.doUploadUpdateInfo(null);
	}
}
