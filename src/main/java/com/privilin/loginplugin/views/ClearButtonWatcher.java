/*
 * Shows each clear button only while its matching input field holds text, and hides it as soon as
 * that field is emptied.
 */
package com.privilin.loginplugin.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher {

    private LoginView loginView;

    ClearButtonWatcher(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Both fields are rechecked on every edit, whichever field fired, so one watcher instance
        // keeps both buttons correct.
        if (loginView.userNameInput.getText().toString().length() > 0) {
            loginView.clearUserNameButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
            // text appears or vanishes.
            loginView.clearUserNameButton.setVisibility(View.INVISIBLE);
        }
        if (loginView.passwordInput.getText().toString().length() > 0) {
            loginView.clearPasswordButton.setVisibility(View.VISIBLE);
        } else {
            loginView.clearPasswordButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}
