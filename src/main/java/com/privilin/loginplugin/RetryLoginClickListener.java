/*
 * Retry action for init error type 2. It reports code "104", dismisses the update dialog and calls
 * initialize again with dialogContext, a null second argument, and the saved test-mode flag and
 * error type.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class RetryLoginClickListener implements View.OnClickListener {
	private int errorType;
	private boolean testMode;
	private LoginMessageHandler parentHandler;

	RetryLoginClickListener(LoginMessageHandler parentHandler, boolean isTestMode, int errorType) {
		this.parentHandler = parentHandler;
		this.testMode = isTestMode;
		this.errorType = errorType;
	}

	@Override
	public final void onClick(View v) {
		DataAnalysisProtocol dap = new DataAnalysisProtocol(parentHandler.loginSdk.appContext);
		dap.report("5", "104", "", parentHandler.context);
		parentHandler.loginSdk.updateDialog.dismiss();
		parentHandler.loginSdk.initialize(parentHandler.loginSdk.dialogContext, null, testMode, errorType);
	}
}
