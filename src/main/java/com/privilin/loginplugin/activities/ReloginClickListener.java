package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * "确定" of the logged-out prompt: closes the prompt and opens the login window again.
 */
final class ReloginClickListener implements View.OnClickListener {

	private BaseActivity.LogoutBroadcastReceiver receiver;

	ReloginClickListener(BaseActivity.LogoutBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(View view) {
		receiver.dialog.dismiss();
		ZHLoginSDK.getInstance().login(null, receiver.dialog.getContext());
	}
}
