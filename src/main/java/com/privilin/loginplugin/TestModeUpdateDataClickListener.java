/*
 * Confirm action of the test-mode update dialog when client data exists. After reporting code
 * "102" with the force flag as "1" or "0", it launches the installed update package with
 * clientData, or opens the webview URL instead. It then finishes the update check with the saved
 * flags.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.CryptoUtil;

final class TestModeUpdateDataClickListener implements View.OnClickListener {
	private boolean forceUpdate;
	private String clientData;
	private boolean needUpdate;
	private boolean testMode;
	private LoginMessageHandler parentHandler;

	TestModeUpdateDataClickListener(LoginMessageHandler parentHandler, boolean isForceUpdate, String clientData, boolean isNeedUpdate, boolean isTestMode) {
		this.parentHandler = parentHandler;
		this.forceUpdate = isForceUpdate;
		this.clientData = clientData;
		this.needUpdate = isNeedUpdate;
		this.testMode = isTestMode;
	}

	@Override
	public final void onClick(View v) {
		DataAnalysisProtocol dap = new DataAnalysisProtocol(parentHandler.loginSdk.appContext);
		dap.report("5", "102", forceUpdate ? "1" : "0", parentHandler.context);
		// updatePackageName decides the branch: when that package is installed, clientData goes to
		// launchApp; otherwise clientData is unused and the static appWebviewUrl opens.
		if (CryptoUtil.isAppInstalled(parentHandler.loginSdk.appContext, parentHandler.loginSdk.updatePackageName))
			CryptoUtil.launchApp(parentHandler.loginSdk.appContext, clientData, parentHandler.loginSdk.updatePackageName);
		else
			CryptoUtil.openUrl(parentHandler.loginSdk.appContext, ZHLoginSDK.appWebviewUrl);
		parentHandler.loginSdk.finishUpdateCheck(needUpdate, forceUpdate, testMode);
	}
}
