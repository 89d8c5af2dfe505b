package com.privilin.loginplugin.views;

import android.view.View;

final class NoticeDismissListener implements View.OnClickListener {
	private RegisterView owner;

	NoticeDismissListener(RegisterView paramLoginExit) {
		this.owner = paramLoginExit;
	}

	@Override
	public final void onClick(View paramView) {
		// Only hides the loading state; the task and the screen are left as they are.
		this.owner.noticeView.setLoading(false);
	}
}
