/*
 * Confirm action for the auth message dialog. When the Alipay package is installed, it starts
 * Alipay authorization through the SDK singleton and reports code "303". Otherwise it shows the
 * float window again, shows a toast asking the user to install Alipay, and reports "304". The
 * dialog is dismissed in both cases.
 */
package com.privilin.loginplugin;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.AuthMessageDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.CryptoUtil;

final class AlipayJumpClickListener implements View.OnClickListener {
	/**
	 * Dialog this listener was attached to; it is closed after every tap.
	 */
	private AuthMessageDialog dialog;
	private LoginMessageHandler parentHandler;

	AlipayJumpClickListener(LoginMessageHandler parentHandler, AuthMessageDialog dialog) {
		this.parentHandler = parentHandler;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		boolean isInstall = CryptoUtil.isAppInstalled(parentHandler.loginSdk.appContext, "com.eg.android.AlipayGphone");
		if (isInstall) {
			ZHLoginSDK.getInstance().openAlipayAuth();
			new DataAnalysisProtocol(parentHandler.context).report("10", "303", "", parentHandler.context);
		} else {
			ZHFloateWindow.getInstance().showFloatView();
			Toast.makeText(parentHandler.loginSdk.appContext, "参加该活动需安装支付宝，请确认安装", Toast.LENGTH_SHORT).show();
			new DataAnalysisProtocol(parentHandler.context).report("10", "304", "", parentHandler.context);
		}
		dialog.dismiss();
	}
}
