/*
 * Confirm handler for the test-mode prompt when no client data exists. It always opens the web URL
 * without checking for the installed package, then notifies and clears the pending update
 * listeners.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;

final class TestOpenUrlClickListener implements View.OnClickListener {
    private final String webviewUrl;
    private final boolean needUpdate;
    private final boolean forceUpdate;
    private final boolean testMode;
    private LoginHandler loginHandler;

    TestOpenUrlClickListener(LoginHandler loginHandler, String webviewUrl, boolean needUpdate,
                             boolean forceUpdate, boolean testMode) {
        this.loginHandler = loginHandler;
        this.webviewUrl = webviewUrl;
        this.needUpdate = needUpdate;
        this.forceUpdate = forceUpdate;
        this.testMode = testMode;
    }

    @Override
    public final void onClick(View view) {
        PayUtils.openUrl(loginHandler.loginManager.application, webviewUrl);
        // The flags were captured when LoginHandler built the dialog, so the listeners see the
        // values from that check.
        for (int i = 0; i < loginHandler.loginManager.updateListeners.size(); i++) {
            OnCheckUpdateListener listener = (OnCheckUpdateListener) loginHandler.loginManager.updateListeners
                    .get(i);
            listener.onCheckUpdateSuccess(needUpdate, forceUpdate, testMode);
        }
        loginHandler.loginManager.updateListeners.removeAllElements();
    }
}
