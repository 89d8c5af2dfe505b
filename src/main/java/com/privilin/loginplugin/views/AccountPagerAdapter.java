/*
 * Feeds the login view's pager its two pages from views AccountLoginView has already created, so
 * this adapter builds no views itself.
 */
package com.privilin.loginplugin.views;

import android.support.v4.view.PagerAdapter;
import android.view.View;

final class AccountPagerAdapter extends PagerAdapter{
	private AccountLoginView loginView;
	
	AccountPagerAdapter(AccountLoginView accountLoginView) {
		super();
		loginView = accountLoginView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its view, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(View container,int position) {
		Object page;
		// Position 0 maps to the account info page, and any other position maps to the pass page.
		// The page is added to the owning pager rather than to the container argument.
		if(position == 0){
			page = loginView.accountInfoView;
		}else{
			page = loginView.privilinPassView;
		}
		
		loginView.viewPager.addView((View) page);
		return page;
	}
}
