/*
 * Persists the remember-password checkbox state under "remeber_pwd" in the login view's settings,
 * written synchronously by commit on each toggle.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;

/**
 * 点击记住密码 记住或者忘记密码
 */
final class RememberPwdCheckListener implements CompoundButton.OnCheckedChangeListener {

    private LoginView loginView;

    RememberPwdCheckListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Code that reads this flag must use this exact key spelling.
        loginView.settings.edit().putBoolean("remeber_pwd", isChecked).commit();
    }
}
