package com.privilin.loginplugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.TipDialog;

public class BaseActivity$LogoutBroadcastReceiver extends BroadcastReceiver {

	TipDialog dialog;
	private BaseActivity activity;

	public BaseActivity$LogoutBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	private synchronized void logout() {
		if (dialog == null) {
			dialog = new TipDialog(activity.context.getApplicationContext());
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		activity.finish();

		if (ZHLoginSDK.getInstance().isLogined()) {
			ZHLoginSDK.getInstance().logOut();
			ZHLoginSDK.getInstance().setStatus(1);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setCancelText("");
			dialog.setConfirmText("确定");
			dialog.setTitle("请重新登录");
			dialog.setMessage("长时间未操作或已异地登录");
			dialog.setSubMessage("");
			dialog.getConfirmButton().setOnClickListener(new ReloginClickListener(this));
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		logout();
	}
}
