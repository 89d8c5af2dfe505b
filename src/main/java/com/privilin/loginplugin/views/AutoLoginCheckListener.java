/*
 * Saves the auto-login checkbox state under the key "auto_login" in the login view's prefs each
 * time the box is toggled.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

    private LoginView loginView;

    AutoLoginCheckListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // commit writes the value synchronously before returning.
        loginView.prefs.edit().putBoolean("auto_login", checked).commit();
    }
}
