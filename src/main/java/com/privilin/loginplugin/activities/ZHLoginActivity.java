package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.loginplugin.views.NoticeView;
import com.privilin.loginplugin.views.SecureCheckView;
import com.privilin.loginplugin.views.SecureLevelView;
import com.privilin.loginplugin.views.base.BaseView;
import com.privilin.loginplugin.views.base.ViewHost;

public class ZHLoginActivity extends BaseActivity {
	private ViewHost viewManager;
	private SecureLevelView securityView;
	private int viewType;

	@Override
	public void finish() {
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
		viewManager = new LoginViewHost(this, this);
		if (bundle != null) {
			setRequestedOrientation(ZHLoginSDK.screenOrientation);
			viewType = bundle.getInt("event_code");
			if (viewType == 240) {
				if (ZHLoginSDK.getInstance().getStatus() != 5) {
					LoginView loginView = new LoginView(viewManager, ZHLoginActivity.this);
					viewManager.showView(loginView, true);
					ZHLoginActivity.this.setContentView(viewManager.rootView);
				} else {
					if(ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0){
						SecureCheckView checkView = new SecureCheckView(viewManager, ZHLoginActivity.this);
						viewManager.showView(checkView, true);
					}else{
						securityView = new SecureLevelView(viewManager, ZHLoginActivity.this);
						viewManager.showView(securityView, true);
					}
					ZHLoginActivity.this.setContentView(viewManager.rootView);
				}
			} else if(viewType == 245){
				SecureCheckView checkView = new SecureCheckView(viewManager, ZHLoginActivity.this);
				viewManager.showView(checkView, true);
				ZHLoginActivity.this.setContentView(viewManager.rootView);
			} else if (viewType == 246) {
				ZHNoticeBean notice = (ZHNoticeBean) bundle.getSerializable("ZHNoticeBean");
				NoticeView noticeView = new NoticeView(viewManager, ZHLoginActivity.this, notice);
				viewManager.openView(noticeView);
				ZHLoginActivity.this.setContentView(viewManager.rootView);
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
		case KeyEvent.KEYCODE_BACK:
			BaseView curView = viewManager.getCurrentView();
			if (curView != null) {
				curView.onBack();
			}
			break;
		default:
			break;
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
