package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Marks the user name row as selected while its input has focus, so the row's state drawable
 * shows the highlighted border.
 */
final class UsernameFocusListener implements View.OnFocusChangeListener {

	private LoginView loginView;
	private final ImageView icon;
	private final LinearLayout row;

	UsernameFocusListener(LoginView loginView, ImageView icon, LinearLayout row) {
		this.loginView = loginView;
		this.icon = icon;
		this.row = row;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		row.setSelected(hasFocus);
		icon.setSelected(hasFocus);
	}
}
