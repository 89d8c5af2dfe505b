/*
 * Hosts a two-page sliding pager whose pages are AppListView instances built with the codes 1003
 * and 1002, and passes lifecycle events on to them. initViews creates both list views, so it must
 * run before onShow, onHidden, onPageRefresh or onSwitch, which all dereference them. VIEWSHOW
 * holds the selected page index. onPageSelected stores that index, shows the chosen list and calls
 * onSwitch on the other one. onShow replays the stored index, so coming back to this view re-shows
 * the last page, and onPageRefresh refreshes only that page.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

import me.privilin.androidassist.R;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.view.PageSildingView;
import me.privilin.androidassist.view.SlidingSwitcherView;

public class InfiniteCoinsView extends BaseContentView implements ViewPager.OnPageChangeListener {

	private boolean isShown = false;

	private HashMap<String, SlidingSwitcherView> switchers;

	private Activity activity;

	/**
	 * Index of the selected page, written only by onPageSelected and initViews; only the values 0
	 * and 1 are acted on by the switches below.
	 */
	private int VIEWSHOW;

	private AppListView hotestView,newestView;

	private PageSildingView pageSildingView;

	private String[] titles; 

	public InfiniteCoinsView(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		onPageSelected(VIEWSHOW);
	}

	@Override
	public void onHidden() {
		hotestView.onHidden();
		newestView.onHidden();
	}

	@Override
	public void initViews(View view) {
		titles = new String[]{"最热下载","最新发布"};
		pageSildingView = (PageSildingView) view.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);
		
		hotestView = new AppListView(context, 1003);
		newestView = new AppListView(context, 1002);

		pageSildingView.addItem(titles[0], hotestView.getView());
		pageSildingView.addItem(titles[1], newestView.getView());

		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		// Starts on the first page, so the first onShow selects the hotestView list.
		VIEWSHOW = 0;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		VIEWSHOW = page;
		// An index other than 0 or 1 is still recorded in VIEWSHOW but shows and switches nothing.
		switch (page) {
		case 0:
			hotestView.onShow();
			newestView.onSwitch();
			break;
		case 1:
			newestView.onShow();
			hotestView.onSwitch();
			break;

		}
	}

	@Override
	public void handlerMessage(Message msg) {
	}

	@Override
	public void onPageRefresh() {
		// Only the visible page reloads; the other list keeps its current state until it is
		// selected.
		switch (VIEWSHOW) {
		case 0:
			hotestView.onUIRefresh();
			break;
		case 1:
			newestView.onUIRefresh();
			break;

		}
	}

	@Override
	public void onSwitch() {
		// Both lists are switched away because this whole pager is being left, not just one page.
		hotestView.onSwitch();
		newestView.onSwitch();
	}
}
