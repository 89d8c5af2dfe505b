/*
 * Hosts two AppListView pages in a PageSildingView, page 0 built with code 41 and page 1 with code
 * 40, and forwards lifecycle calls to them. VIEWSHOW remembers the selected page, so onShow and
 * onPageRefresh act on it. Selecting a page shows that list, calls onSwitch on the other and
 * registers unzip on the shown one. onHidden and onSwitch unregister unzip on both lists.
 */
package me.privilin.androidassist.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import me.privilin.androidassist.R;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.view.PageSildingView;

public class BigGameView extends BaseContentView implements ViewPager.OnPageChangeListener{

	private PageSildingView pageSildingView;
	private String[] titles;
	
	private AppListView newestView;
	private AppListView hotestView;
	private int VIEWSHOW;
	
	public BigGameView(Context context, Activity activity) {
		super(context);
	}

	@Override
	public View createContentView(LayoutInflater li) {
		return li.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		// Replays the last selected page; initViews sets VIEWSHOW to 0, so the first show opens
		// page 0, and it must run before this.
		onPageSelected(VIEWSHOW);
	}

	@Override
	public void onHidden() {
		hotestView.onHidden();
		newestView.onHidden();
		hotestView.unRegistUnzip();
		newestView.unRegistUnzip();
	}

	@Override
	public void initViews(View contentView) {

		titles = new String[] { "最热下载", "最新发布" };

		pageSildingView = (PageSildingView) contentView.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);
		
		hotestView = new AppListView(context, 41);
		newestView = new AppListView(context, 40);
		
		// The order of addItem fixes the page indices: hotestView is page 0 and newestView is page
		// 1, matching the switches below.
		pageSildingView.addItem(titles[0], hotestView.getView());
		pageSildingView.addItem(titles[1], newestView.getView());
			
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		
		VIEWSHOW = 0;
	}

	@Override
	public void handlerMessage(Message msg) {}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int index) {
		// Stored before the switch, so an index other than 0 or 1 is remembered but starts no
		// list.
		VIEWSHOW = index;
		switch (index) {
		case 0 :
			hotestView.onShow();
			newestView.onSwitch();
			hotestView.registUnzip();
			break;
		case 1 :
			newestView.onShow();
			hotestView.onSwitch();
			newestView.registUnzip();
			break;
		}
	}

	@Override
	public void onPageRefresh() {
		// Only the list on the selected page is refreshed.
		switch(VIEWSHOW){
		case 0 :
			hotestView.onUIRefresh();
			break;
		case 1 :
			newestView.onUIRefresh();
			break;
		}
	}

	@Override
	public void onSwitch() {
		hotestView.onSwitch();
		newestView.onSwitch();
		hotestView.unRegistUnzip();
		newestView.unRegistUnzip();
	}

}
