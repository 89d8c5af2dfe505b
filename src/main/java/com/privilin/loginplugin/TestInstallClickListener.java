/*
 * Confirm handler for the test-mode update prompt when client data exists. It works like
 * InstallClickListener: it launches the installed package with clientData or opens the web URL,
 * then reports onCheckUpdateSuccess to every pending update listener and clears the list.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;

/**
 * 测试安装
 */
final class TestInstallClickListener implements View.OnClickListener {
    private final String clientData;
    private final String webviewUrl;
    private final boolean needUpdate;
    private final boolean forceUpdate;
    private final boolean testMode;
    private LoginHandler loginHandler;

    TestInstallClickListener(LoginHandler loginHandler, String clientData, String webviewUrl, boolean needUpdate,
                             boolean forceUpdate, boolean testMode) {
        this.loginHandler = loginHandler;
        this.clientData = clientData;
        this.webviewUrl = webviewUrl;
        this.needUpdate = needUpdate;
        this.forceUpdate = forceUpdate;
        this.testMode = testMode;
    }

    @Override
    public final void onClick(View view) {
        // Installation is checked at click time, so the result reflects the device at that moment
        // rather than when the prompt was built.
        if (PayUtils.isPackageInstalled(loginHandler.loginManager.application, loginHandler.loginManager.packageName)) {
            PayUtils.launchApp(loginHandler.loginManager.application, clientData,
                    loginHandler.loginManager.packageName);
        } else {
            PayUtils.openUrl(loginHandler.loginManager.application, webviewUrl);
        }
        // The index loop reads the Vector live, and the list is cleared only after every listener
        // has been called.
        for (int i = 0; i < loginHandler.loginManager.updateListeners.size(); i++) {
            OnCheckUpdateListener listener = (OnCheckUpdateListener) loginHandler.loginManager.updateListeners.get(i);
            listener.onCheckUpdateSuccess(needUpdate, forceUpdate, testMode);
        }
        loginHandler.loginManager.updateListeners.removeAllElements();
    }
}
