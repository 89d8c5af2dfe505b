/*
 * Cancel handler wired in every UPDATE_PROCESS branch. It reports the check's flags to each
 * pending update listener as a success, empties the list so none of them is called again, and
 * closes the shared update dialog.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.loginplugin.callback.OnCheckUpdateListener;

final class UpdateDismissClickListener implements View.OnClickListener {
    private final boolean needUpdate;
    private final boolean forceUpdate;
    private final boolean testMode;
    private LoginHandler loginHandler;

    UpdateDismissClickListener(LoginHandler loginHandler, boolean needUpdate, boolean forceUpdate, boolean testMode) {
        this.loginHandler = loginHandler;
        this.needUpdate = needUpdate;
        this.forceUpdate = forceUpdate;
        this.testMode = testMode;
    }

    @Override
    public final void onClick(View view) {
        for (int i = 0; i < loginHandler.loginManager.updateListeners.size(); i++) {
            OnCheckUpdateListener listener = (OnCheckUpdateListener) loginHandler.loginManager.updateListeners.get(i);
            listener.onCheckUpdateSuccess(needUpdate, forceUpdate, testMode);
        }
        loginHandler.loginManager.updateListeners.removeAllElements();
        // The dialog is dismissed only after the callbacks, so the listeners run while it is still
        // shown.
        LoginManager.updateDialog.dismiss();
    }
}
