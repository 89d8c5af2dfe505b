package com.privilin.payPlugin.protocol;

import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.TipDialog;

/**
 * Runs on the main thread after a 1003 response: logs the user out, sets status 1 and shows a
 * dialog that cannot be cancelled.
 */
final class ReLoginPrompt implements Runnable {
    final AlipaySignOrderProtocol  protocol_;

    ReLoginPrompt(AlipaySignOrderProtocol loginProtocol) {
        protocol_ = loginProtocol;
    }

    @Override
    public final void run() {

        if (protocol_.reLoginDialog == null) {
            protocol_.reLoginDialog = new TipDialog(protocol_.context);
            // TYPE_SYSTEM_ALERT lets the dialog show over other windows from a non-activity
            // context; Android requires the SYSTEM_ALERT_WINDOW permission for this type.
            protocol_.reLoginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        ZHLoginSDK.getInstance().logOut();
        ZHLoginSDK.getInstance().setStatus(1);
        protocol_.reLoginDialog.setCancelable(false);
        protocol_.reLoginDialog.show();
        protocol_.reLoginDialog.setCancelText("");
        protocol_.reLoginDialog.setConfirmText("确定");
        protocol_.reLoginDialog.setTitle("请重新登录");
        protocol_.reLoginDialog.setMessage("长时间未操作或已异地登录");
        protocol_.reLoginDialog.setSubMessage("");
        // setOnClickListener replaces the previous listener, so reusing the dialog does not stack
        // handlers.
        protocol_.reLoginDialog.getConfirmButton().setOnClickListener(
                new ReLoginClickListener(this));
    }

}
