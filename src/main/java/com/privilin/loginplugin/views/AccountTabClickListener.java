/*
 * Dispatches clicks from the two tab cells and the close button by the view ids that
 * AccountLoginView assigns.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.views.AccountLoginView.AccountLoginViewId;

final class AccountTabClickListener implements View.OnClickListener{
	private AccountLoginView loginView;
	
	AccountTabClickListener(AccountLoginView accountLoginView) {
		super();
		loginView = accountLoginView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case AccountLoginViewId.CLOSE_BUTTON_LAYOUT:{
				// The button is disabled before dismissing, so a second quick tap cannot call
				// dismiss again.
				loginView.closeButton.setEnabled(false);
				loginView.dismiss();
			}
			break;
			case AccountLoginViewId.ACCOUNT_TAB_LAYOUT:{
				 // The second argument true makes the pager animate the move to the selected page.
				 loginView.viewPager.setCurrentItem(0, true);
			}
			break;
			case AccountLoginViewId.PASS_TAB_LAYOUT:{
				 loginView.viewPager.setCurrentItem(1, true);
			}
			break;
		}
	}
}
