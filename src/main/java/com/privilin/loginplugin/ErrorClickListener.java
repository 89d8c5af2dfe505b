package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;

final class ErrorClickListener implements View.OnClickListener
{
    private LoginHandler owner;
    private final PayUtils errorInfo;
    private final int mode;

    ErrorClickListener(LoginHandler lh, PayUtils ei, int m)
    {
        owner = lh;
        errorInfo = ei;
        mode = m;
    }

    @Override
    public final void onClick(View view)
    {
        ZHErrorInfo zherrorinfo = new ZHErrorInfo();
        zherrorinfo.code = errorInfo.errorCode;
        zherrorinfo.desc = errorInfo.errorMessage;
        for (int i = 0; i < owner.loginManager.updateListeners.size(); i++) {
            OnCheckUpdateListener listener = (OnCheckUpdateListener) owner.loginManager.updateListeners.get(i);
            listener.onCheckUpdateFailed(zherrorinfo, mode);
        }
        owner.loginManager.updateListeners.removeAllElements();
        LoginManager.updateDialog.dismiss();
    }
}
