/*
 * Shows two tabs in a pager. initViews creates a FreeBagView and a UserBagView, adds them under
 * the titles "免费礼包" and "我的礼包", and registers itself for page changes. onPageSelected stores the
 * position, makes that tab current, and calls its onShow. It hides LiBaoActivity.rightText on tab
 * 0 and shows it on tab 1, so that static field must be set before any selection. onShow replays
 * the last selected position.
 */
package me.privilin.androidassist.mdgiftbag;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdgiftbag.impl.FreeBagView;
import me.privilin.androidassist.mdgiftbag.impl.UserBagView;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

public class LiBaoView extends BaseContentView implements ViewPager.OnPageChangeListener {
	private BaseContentView currentView;
	private String[] titles;
	private PageSildingView pageSildingView;
	private FreeBagView freeBagView;
	private UserBagView userBagView;
	/**
	 * The last selected tab position. It is reset to 0 by initViews and replayed by onShow.
	 */
	private int VIEWSHOW;
	private static final String TAG = "LiBaoView";

	public LiBaoView(Context context) {
		super(context);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void handlerMessage(Message msg) {
	}

	@Override
	public void onPageRefresh() {
	}

	@Override
	public void onSwitch() {
		
	}

	@Override
	public void onShow() {
		LogUtils.log2Console(TAG, "*********");
		onPageSelected(VIEWSHOW);
		
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void initViews(View parentView) {
		titles = new String[] { "免费礼包", "我的礼包" };
		pageSildingView = (PageSildingView) parentView.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(Color.TRANSPARENT);
		pageSildingView.setIndicatorColorResource(R.color.indicator_color);
		pageSildingView.setDividerColorResource(R.color.divider_color);
		freeBagView = new FreeBagView(context);
		userBagView = new UserBagView(context);
		pageSildingView.addItem(titles[0], freeBagView.getView());
		pageSildingView.addItem(titles[1], userBagView.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();

		VIEWSHOW = 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtils.log2Console(TAG, "******onPageSelected");
		VIEWSHOW = position;
		// Positions other than 0 and 1 only update VIEWSHOW and leave currentView and rightText
		// unchanged.
		switch (position) {
		case 0:
			currentView = freeBagView;
			freeBagView.onShow();
			LiBaoActivity.rightText.setVisibility(View.INVISIBLE);
			break;
		case 1:
			currentView = userBagView;
			userBagView.onShow();
			LiBaoActivity.rightText.setVisibility(View.VISIBLE);

			break;

		}
	}

	public BaseContentView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(BaseContentView currentView) {
		this.currentView = currentView;
	}

	public FreeBagView getFreeBagView() {
		return freeBagView;
	}
	/**
	 * Used by LiBaoActivity after a successful claim so that the user's gift list reloads.
	 */
	public void refreshUserBag(){
		userBagView.refresh();
	}
}
