/*
 * Confirm action of the test-mode update dialog when no client data exists. It reports code "102"
 * with "1" for a forced update and "0" otherwise. It then opens ZHLoginSDK.appWebviewUrl, which
 * code 12 stored before building this listener, and finishes the update check with the saved
 * flags.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.CryptoUtil;

final class TestModeUpdateClickListener implements View.OnClickListener {
	private boolean forceUpdate;
	private boolean needUpdate;
	private boolean testMode;
	private LoginMessageHandler parentHandler;

	TestModeUpdateClickListener(LoginMessageHandler parentHandler, boolean isForceUpdate, boolean isNeedUpdate, boolean isTestMode) {
		this.parentHandler = parentHandler;
		this.forceUpdate = isForceUpdate;
		this.needUpdate = isNeedUpdate;
		this.testMode = isTestMode;
	}

	@Override
	public final void onClick(View v) {
		DataAnalysisProtocol dap = new DataAnalysisProtocol(parentHandler.loginSdk.appContext);
		dap.report("5", "102", forceUpdate ? "1" : "0", parentHandler.context);
		CryptoUtil.openUrl(parentHandler.loginSdk.appContext, ZHLoginSDK.appWebviewUrl);
		parentHandler.loginSdk.finishUpdateCheck(needUpdate, forceUpdate, testMode);
	}
}
