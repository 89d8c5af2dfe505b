package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.CryptoUtil;

/**
 * Button of LoginView's loading panel ("取消", "切换账号" or "确定"): stops a login that is still
 * running and brings the form back.
 */
final class LoadingCallback implements View.OnClickListener {

	private LoginView loginView;
	private final Context context;

	LoadingCallback(LoginView loginView, Context context) {
		this.loginView = loginView;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		// only a running login (status 4) is cancelled; after a failure the button just closes the
		// panel
		if (ZHLoginSDK.getInstance().getStatus() == 4) {
			ZHLoginSDK.getInstance().cancelLogin();
			ToastHelper.makeText(context, Gravity.BOTTOM, CryptoUtil.getString(context, "zh_login_cancle"), Toast.LENGTH_SHORT).show();
		}
		loginView.loadingPanel.setLoading(false);
	}
}
