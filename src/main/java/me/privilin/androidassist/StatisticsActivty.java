/*
 * Base activity that registers each live screen with the application and reports online and
 * offline usage through the shared Controller. Creation stores a soft reference under the local
 * class name, destruction removes it, and the name is also saved as currentActivityName. When a
 * screen resumes after the app was in the background, it uploads a new-user or active-user record,
 * chosen by the "init" preference, and then clears the background flag.
 */
package me.privilin.androidassist;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.SoftReference;

import me.privilin.androidassist.db.bean.UserTemBean;
import me.privilin.androidassist.manager.Controller;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.PreferencesUtils;
import me.privilin.androidassist.utils.Utils;
import me.privilin.androidassist.view.ProgressDialogUtil;

public class StatisticsActivty extends Activity {
	/**
	 * These type codes (1, 2, 3) are written into UserTemBean before upload.
	 */
	private final int new_user = 0x01 ;
	private final int activite_user = 0x02 ;
	private final int online_duration = 0x03 ;
	private String Tag = StatisticsActivty.class.getSimpleName() ;
	private Controller controller ;
	private InitApplication application = InitApplication.getInitApplication() ;
	private boolean isDebug = true ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = application.getController() ;
		// The key is the local class name, so a second instance of the same class replaces the
		// first entry.
		InitApplication.getInitApplication().activitys.put(getLocalClassName(), new SoftReference<Activity>(this));
		PreferencesUtils.setValue(application, "currentActivityName", getLocalClassName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PreferencesUtils.setValue(this, "currentActivityName", getLocalClassName());
		// isBackGround lives on the application, so only the first screen resumed after
		// backgrounding uploads. Resetting it here keeps later screens from uploading again.
		if (application.isBackGround) {
			boolean init = PreferencesUtils.getValue(this, "init", false) ;
			if (!init) {
				uploadOnline(new_user);
			}else {
				uploadOnline(activite_user);
			}
			application.isBackGround = false ;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * If Utils reports the app is in the background, it sends offline, page and download-state
	 * uploads. The stored flag then triggers the online upload at the next resume.
	 */
	public void inVisiablePage() {
		application.isBackGround = Utils.isRunningBackGround(this) ;
		if (application.isBackGround) {
			UploadOnffline();
		}
	}

	private void uploadOnline(int type) {
		// The upload runs only in the isDebug branch, and with isDebug false just a log line is
		// written.
		if (!isDebug) {
			LogUtils.e(Tag, "onResume 上传 " + isDebug);
		}else {
			LogUtils.e(Tag, "onResume 上传" );
			UserTemBean bean = new UserTemBean();
		 	bean.setType(type);
		 	bean.setsTime(System.currentTimeMillis());
		 	controller.doUploadOnline(bean);
		}
	}
	
	public void UploadOnffline() {
		if (!isDebug) {
			LogUtils.e(Tag, "onStop 上传 " + isDebug);
		}else {
			LogUtils.e(Tag, "onStop 上传");
			UserTemBean bean = new UserTemBean();
			bean.setType(online_duration);
			bean.seteTime(System.currentTimeMillis());
			controller.doUploadOnffline(bean);
			controller.doUploadPage();
			controller.doUploadDownloadAppState();
		}
	}
	
	public void AllUpload() {
		if (!isDebug) {
			LogUtils.e(Tag, "AllUpload 上传 " + isDebug);
		}else {
			LogUtils.e(Tag, "AllUpload 上传");
			// Passes null instead of a record carrying an end time.
			controller.doUploadOnffline(null);
			controller.doUploadPage();
			controller.doUploadDownloadAppState();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The entry is removed and any ProgressDialogUtil dialog is dismissed before
		// super.onDestroy.
		InitApplication.getInitApplication().activitys.remove(getLocalClassName()) ;
	    ProgressDialogUtil.dismissDialog();
		super.onDestroy();
	}
}
