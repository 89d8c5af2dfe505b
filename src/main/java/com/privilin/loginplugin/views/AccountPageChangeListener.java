/*
 * Keeps the tab bar in step with the pager. When a page becomes selected, it recolors both labels
 * and swaps both icons on the owning AccountLoginView between the cached normal and checked
 * drawables. The scroll callbacks are left empty.
 */
package com.privilin.loginplugin.views;

import android.support.v4.view.ViewPager;

final class AccountPageChangeListener implements ViewPager.OnPageChangeListener{
	private AccountLoginView loginView;
	
	AccountPageChangeListener(AccountLoginView accountLoginView) {
		loginView = accountLoginView;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 highlights the account tab and position 1 highlights the pass tab. Any other
		// position changes nothing; with the adapter's count of 2, only 0 and 1 occur.
		switch (position) {
			case 0:
				loginView.accountLabel.setTextColor(0xff4ea5f6);
				loginView.privilinLabel.setTextColor(0xff999999);
				loginView.accountIcon.setImageDrawable(loginView.accountCheckDrawable);
				loginView.privilinIcon.setImageDrawable(loginView.privilinNormalDrawable);
			break;
			case 1:
				loginView.accountLabel.setTextColor(0xff999999);
				loginView.privilinLabel.setTextColor(0xff4ea5f6);
				loginView.accountIcon.setImageDrawable(loginView.accountNormalDrawable);
				loginView.privilinIcon.setImageDrawable(loginView.privilinCheckDrawable);
			break;
		}
	}
}
