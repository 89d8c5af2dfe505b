/*
 * Handles a tap that dismisses the shared update dialog held in LoginManager.updateDialog and then
 * calls checkUpdate again, using the owner's update context and the test mode and check type
 * captured when the listener was built.
 */
package com.privilin.loginplugin;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
    private LoginHandler owner;
    private final boolean testMode;
    private final int checkType;

    ConfirmClickListener(LoginHandler loginHandler, boolean testMode, int checkType)
    {
        owner = loginHandler;
        this.testMode = testMode;
        this.checkType = checkType;
    }

    @Override
    public final void onClick(View view)
    {
        LoginManager.updateDialog.dismiss();
        owner.loginManager.checkUpdate(owner.loginManager.updateContext, testMode, checkType);
    }
}
