package com.privilin.loginplugin.views;

import android.widget.PopupWindow;

/**
 * The stored-account list closed: the dropdown arrow points down again.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {

	private LoginView loginView;

	PopupDismissListener(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public final void onDismiss() {
		loginView.accountDropdownButton.setBackgroundDrawable(loginView.resources.getDrawable("zh_btn_arrow_down.png"));
	}
}
