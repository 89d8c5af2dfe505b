/*
 * Hosts the SDK's login screens in one activity, choosing the first screen from the event_code
 * extra and stacking screens on a ScreenManager whose container becomes the content view.
 * Lifecycle calls and the back key are forwarded to that manager. Closing the activity broadcasts
 * ZH_LOGINVIEW_CLOSED with the view type, so receivers learn which flow ended.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.loginplugin.views.NoticeView;
import com.privilin.loginplugin.views.SafetyBindView;
import com.privilin.loginplugin.views.SecureLevelView;
import com.privilin.loginplugin.views.base.ScreenManager;

public class ZHLoginActivity extends BaseActivity {

	/**
	 * Starts the login window from the given context (an intent built for this class).
	 */
	public static void start(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * Created in onCreate before the extras check, so onDestroy, onResume and the back key can use
	 * it even when no screen was pushed.
	 */
	private ScreenManager viewManager;
	/**
	 * Set only on the 240 path that shows SecureLevelView, and refreshed in onResume.
	 */
	private SecureLevelView securityView;
	/**
	 * Holds the event_code extra and is sent back in the close broadcast; it is 0 when the bundle
	 * or the extra is missing.
	 */
	private int viewType;

	@Override
	public void finish() {
		// The broadcast goes out before super.finish and carries the SDK's toString and the view
		// type.
		Intent intent = new Intent();
		intent.setAction("ZH_LOGINVIEW_CLOSED");
		intent.putExtra("loginSDK", ZHLoginSDK.getInstance().toString());
		intent.putExtra("viewType", viewType);
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only request 1001 is handled, and only an errorCode equal to ACCOUNT_SWITCH_CODE; a
			// missing extra reads as 0 and does nothing.
			if (requestCode == 1001) {
				if (data.getIntExtra("errorCode", 0) == ErrorCodes.ACCOUNT_SWITCH_CODE) {
					ZHLoginSDK.getInstance().switchAccount(this);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		viewManager = new ActivityLoginView(this, this);
		if (bundle != null) {
			setRequestedOrientation(ZHLoginSDK.screenOrientation);
			// Codes other than 240, 245 and 246, or a missing bundle, leave the activity without a
			// content view.
			viewType = bundle.getInt("event_code");
			if (viewType == 240) {
				// For 240, any status other than 5 shows LoginView. Status 5 shows SafetyBindView
				// when the user's secureLevel is 0 and SecureLevelView otherwise.
				if (ZHLoginSDK.getInstance().getStatus() != 5) {
					LoginView loginView = new LoginView(viewManager, ZHLoginActivity.this);
					viewManager.pushScreen(loginView, true);
					ZHLoginActivity.this.setContentView(viewManager.container);
				} else {
					if(ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0){
						SafetyBindView checkView = new SafetyBindView(viewManager, ZHLoginActivity.this);
						viewManager.pushScreen(checkView, true);
					}else{
						securityView = new SecureLevelView(viewManager, ZHLoginActivity.this);
						viewManager.pushScreen(securityView, true);
					}
					ZHLoginActivity.this.setContentView(viewManager.container);
				}
			} else if(viewType == 245){
				SafetyBindView checkView = new SafetyBindView(viewManager, ZHLoginActivity.this);
				viewManager.pushScreen(checkView, true);
				ZHLoginActivity.this.setContentView(viewManager.container);
			} else if (viewType == 246) {
				// The notice arrives as a Serializable extra and is passed unchanged to
				// NoticeView.
				ZHNoticeBean notice = (ZHNoticeBean) bundle.getSerializable("ZHNoticeBean");
				NoticeView noticeView = new NoticeView(viewManager, ZHLoginActivity.this, notice);
				viewManager.pushScreen(noticeView, true);
				ZHLoginActivity.this.setContentView(viewManager.container);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.viewManager.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed here: the manager handles it, and true is returned so the default back
		// handling does not run.
		case KeyEvent.KEYCODE_BACK:
			viewManager.handleBack();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewManager.onResume();
		if(securityView != null){
			securityView.refresh();
		}
	}
}
