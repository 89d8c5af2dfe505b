/*
 * Handles the confirm button of the update prompt when a real (non-test) update is needed. It
 * launches the installed helper package with the client data, or opens the web URL when that
 * package is absent. It then reports the check result to every pending update listener and empties
 * the list, so each listener hears about one check only once.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;

final class InstallClickListener implements View.OnClickListener {
    private final String clientData;
    private final String webviewUrl;
    private final boolean needUpdate;
    private final boolean forceUpdate;
    private final boolean testMode;
    private LoginHandler loginHandler;

    InstallClickListener(LoginHandler loginHandler, String clientData, String webviewUrl, boolean needUpdate,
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
        // Installation is checked at click time, not when the dialog was built: if the package
        // named in LoginManager.packageName is present it receives clientData, otherwise the
        // browser path uses webviewUrl.
        if (PayUtils.isPackageInstalled(loginHandler.loginManager.application, loginHandler.loginManager.packageName)) {
            PayUtils.launchApp(loginHandler.loginManager.application, clientData,
                    loginHandler.loginManager.packageName);
        } else {
            PayUtils.openUrl(loginHandler.loginManager.application, webviewUrl);
        }
        // The flags were captured when LoginHandler built the dialog, so listeners see the values
        // from that check, and clearing afterwards leaves the next check with an empty list.
        for (int i = 0; i < loginHandler.loginManager.updateListeners.size(); i++) {
            OnCheckUpdateListener listener = (OnCheckUpdateListener) loginHandler.loginManager.updateListeners.get(i);
            listener.onCheckUpdateSuccess(needUpdate, forceUpdate, testMode);
        }
        loginHandler.loginManager.updateListeners.removeAllElements();
    }
}
