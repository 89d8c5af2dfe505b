package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * Receives the callbacks of a payment started from LoginView: 104 means the payment went through
 * and the login window closes; a failure carries a ZHErrorInfo, whose text is shown.
 */
final class LoginHandler extends Handler {

	private LoginView loginView;
	private final Context context;

	LoginHandler(LoginView loginView, Looper looper, Context context) {
		super(looper);
		this.loginView = loginView;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 104) {
			loginView.dismiss();
		} else if (msg.obj instanceof ZHErrorInfo) {
			ToastHelper.makeText(context, Gravity.BOTTOM, ((ZHErrorInfo) msg.obj).desc, Toast.LENGTH_SHORT).show();
		}
	}
}
