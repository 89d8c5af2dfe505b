package com.privilin.loginplugin;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
    private LoginHandler owner;
    private final boolean autoLogin;
    private final int mode;

    ConfirmClickListener(LoginHandler lh, boolean al, int m)
    {
        owner = lh;
        autoLogin = al;
        mode = m;
    }

    @Override
    public final void onClick(View view)
    {
        LoginManager.updateDialog.dismiss();
        owner.loginManager.checkUpdate(owner.loginManager.updateContext, autoLogin, mode);
    }
}
