/*
 * Retry button for a failed update check (error type 2). It closes the dialog and calls
 * LoginManager.checkUpdate again with the saved updateContext, test mode and type, which starts
 * the UPDATE_VERSION flow over.
 */
package com.privilin.loginplugin;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final boolean testMode;
    private final int checkType;
    private LoginHandler loginHandler;

    RetryClickListener(LoginHandler loginHandler, boolean testMode, int checkType) {
        this.loginHandler = loginHandler;
        this.testMode = testMode;
        this.checkType = checkType;
    }

    @Override
    public final void onClick(View view) {
        LoginManager.updateDialog.dismiss();
        loginHandler.loginManager.checkUpdate(loginHandler.loginManager.updateContext, testMode, checkType);
    }
}
