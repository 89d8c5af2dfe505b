/*
 * Handles a tap on the update-failure dialog. It builds a ZHErrorInfo from the PayUtils result and
 * passes it, with the stored error type, to every listener queued in the owner's updateListeners.
 * It then empties that queue and dismisses the shared dialog.
 */
package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;

final class ErrorClickListener implements View.OnClickListener
{
    private LoginHandler owner;
    private final PayUtils taskResult;
    private final int errorType;

    ErrorClickListener(LoginHandler loginHandler, PayUtils taskResult, int errorType)
    {
        owner = loginHandler;
        this.taskResult = taskResult;
        this.errorType = errorType;
    }

    @Override
    public final void onClick(View view)
    {
        ZHErrorInfo errorInfo = new ZHErrorInfo();
        errorInfo.code = taskResult.errorCode;
        errorInfo.desc = taskResult.errorMessage;
        // Walks the list by index and casts each element, so the list must hold only
        // OnCheckUpdateListener objects.
        for (int i = 0; i < owner.loginManager.updateListeners.size(); i++) {
            OnCheckUpdateListener listener = (OnCheckUpdateListener) owner.loginManager.updateListeners.get(i);
            listener.onCheckUpdateFailed(errorInfo, errorType);
        }
        // Clearing after the loop means each queued listener hears about this failure once and is
        // not called again by a later tap.
        owner.loginManager.updateListeners.removeAllElements();
        LoginManager.updateDialog.dismiss();
    }
}
