/*
 * Shows the re-login dialog after an AlipaySignOrderProtocol gets a 1003 reply. It is posted to
 * the main looper, so it runs on the UI thread. run creates the protocol's dialog once as a
 * system-alert window, logs the user out and sets SDK status 1. It then fills in the dialog's
 * texts and wires the confirm button to a ReLoginClickListener.
 */
package com.privilin.payPlugin.protocol;

import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.TipDialog;

final class ReLoginPrompt implements Runnable {
    final AlipaySignOrderProtocol protocol;

    ReLoginPrompt(AlipaySignOrderProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public final void run() {

        if (protocol.reLoginDialog == null) {
            protocol.reLoginDialog = new TipDialog(protocol.context);
            protocol.reLoginDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        ZHLoginSDK.getInstance().logOut();
        ZHLoginSDK.getInstance().setStatus(1);
        // Marked non-cancelable before showing, so back presses and outside taps do not close the
        // dialog.
        protocol.reLoginDialog.setCancelable(false);
        protocol.reLoginDialog.show();
        protocol.reLoginDialog.setCancelText("");
        protocol.reLoginDialog.setConfirmText("确定");
        protocol.reLoginDialog.setTitle("请重新登录");
        protocol.reLoginDialog.setMessage("长时间未操作或已异地登录");
        protocol.reLoginDialog.setSubMessage("");
        protocol.reLoginDialog.getConfirmButton().setOnClickListener(
                new ReLoginClickListener(this));
    }

}
