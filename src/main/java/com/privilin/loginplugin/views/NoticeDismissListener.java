/*
 * Click listener that clears the loading state of the owning registration screen's notice, which
 * hides the overlay.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class NoticeDismissListener implements View.OnClickListener {
	private RegisterView owner;

	NoticeDismissListener(RegisterView registerView) {
		this.owner = registerView;
	}

	@Override
	public final void onClick(View view) {
		this.owner.noticeView.setLoading(false);
	}
}
