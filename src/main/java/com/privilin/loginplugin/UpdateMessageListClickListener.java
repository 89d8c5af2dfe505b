/*
 * Cancel action of the update dialog, set on every code 12 path. It reports code "101", finishes
 * the update check and dismisses the dialog, then broadcasts the notice messages under the app's
 * own package action.
 */
package com.privilin.loginplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

import java.io.Serializable;
import java.util.List;

final class UpdateMessageListClickListener implements View.OnClickListener {
	private List messageInfos;
	private boolean needUpdate;
	private boolean forceUpdate;
	private boolean testMode;
	private LoginMessageHandler parentHandler;

	UpdateMessageListClickListener(LoginMessageHandler parentHandler, boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode, List messageInfos) {
		this.parentHandler = parentHandler;
		this.needUpdate = isNeedUpdate;
		this.forceUpdate = isForceUpdate;
		this.testMode = isTestMode;
		this.messageInfos = messageInfos;
	}

	@Override
	public final void onClick(View v) {
		DataAnalysisProtocol dap = new DataAnalysisProtocol(parentHandler.loginSdk.appContext);
		dap.report("5", "101", "", parentHandler.context);
		parentHandler.loginSdk.finishUpdateCheck(needUpdate, forceUpdate, testMode);
		parentHandler.loginSdk.updateDialog.dismiss();
		// The action is the package name plus ".message", matching the broadcast code 12 sends
		// when data exists but no update is needed. The list travels as the Serializable extra
		// messageInfos, so a list that does not implement Serializable fails the cast.
		Intent intent = new Intent();
		intent.setAction(parentHandler.context.getPackageName() + ".message");
		Bundle data = new Bundle();
		data.putSerializable("messageInfos", (Serializable) messageInfos);
		intent.putExtras(data);
		parentHandler.context.sendBroadcast(intent);
	}
}
