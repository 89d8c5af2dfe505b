package com.privilin.loginplugin;

import android.view.View;

import com.privilin.lib.Utils.PayUtils;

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
        LoginManager.access$2000(owner.loginManager, zherrorinfo, mode);
        LoginManager.dialog.dismiss();
    }
}
