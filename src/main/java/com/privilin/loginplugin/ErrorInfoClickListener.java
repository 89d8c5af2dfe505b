/*
 * Cancel action of the retry-or-cancel prompt that code 11 shows for unrecognised error types. It
 * reports code "103" and copies the saved TaskResult's error code and message into a ZHErrorInfo.
 * It passes that to the SDK's onInitFailed with the same error type, then dismisses the update
 * dialog.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class ErrorInfoClickListener implements View.OnClickListener {
	private int errorType;
	private LoginMessageHandler parentHandler;
	private TaskResult result;

	ErrorInfoClickListener(LoginMessageHandler parentHandler, TaskResult result, int errorType) {
		this.parentHandler = parentHandler;
		this.result = result;
		this.errorType = errorType;
	}

	@Override
	public final void onClick(View v) {
		DataAnalysisProtocol dap = new DataAnalysisProtocol(parentHandler.loginSdk.appContext);
		dap.report("5", "103", "", parentHandler.context);
		ZHErrorInfo error = new ZHErrorInfo();
		error.code = result.errorCode;
		error.desc = result.errorMessage;
		parentHandler.loginSdk.onInitFailed(error, errorType);
		parentHandler.loginSdk.updateDialog.dismiss();
	}
}
