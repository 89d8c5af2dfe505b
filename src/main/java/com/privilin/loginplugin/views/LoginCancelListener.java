/*
 * Handles the cancel button by telling LoginManager to stop its current work, then hides the
 * loading dialog's progress and shows a cancel message in the dialog.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;

/**
 * 取消按钮监听器
 * 点击取消
 */
final class LoginCancelListener implements View.OnClickListener {

    private LoginView loginView;
    private final Context context;

    LoginCancelListener(LoginView loginView, Context context) {
        this.loginView = loginView;
        this.context  = context;
    }

    @Override
    public final void onClick(View view) {
        // Status 5 is cancelled through cancelPending, and every other status through cancelLogin.
        if (LoginManager.getStatus() == 5) {
            LoginManager.cancelPending();
        } else {
            LoginManager.cancelLogin();
        }
        // Progress is hidden before the message is set, and the text is looked up by key through
        // PayUtils with this listener's context.
        loginView.loadingDialog.showProgress(false);
        loginView.loadingDialog.showMessage(PayUtils.getString(context,
                "zh_login_cancle"));
    }
}
