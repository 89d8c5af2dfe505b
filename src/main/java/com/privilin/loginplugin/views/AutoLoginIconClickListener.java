package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

/**
 * The auto-login icon toggles the checkbox beside it (whose listener saves the setting) and shows
 * the checked or unchecked picture.
 */
final class AutoLoginIconClickListener implements View.OnClickListener {

	private LoginView loginView;
	private final CheckBox checkBox;

	AutoLoginIconClickListener(LoginView loginView, CheckBox checkBox) {
		this.loginView = loginView;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View view) {
		checkBox.toggle();
		if (checkBox.isChecked()) {
			loginView.autoLoginIcon.setBackgroundDrawable(loginView.resources.getDrawable("zh_checkbox_checked.png"));
		} else {
			loginView.autoLoginIcon.setBackgroundDrawable(loginView.resources.getDrawable("zh_checkbox_uncheck.png"));
		}
	}
}
