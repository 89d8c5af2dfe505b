/*
 * Hosts three AppListView pages in a sliding tab pager and forwards lifecycle calls to them.
 * initViews must run before any other callback, because it creates the three lists; every other
 * method dereferences them. onPageSelected shows the newly chosen page and calls onSwitch on the
 * one left, which it finds through lastPagePosition. onPageRefresh refreshes only the page held in
 * curPagePosition.
 */
package me.privilin.androidassist.mdcontent.gamemodule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

import me.privilin.androidassist.R;
import me.privilin.androidassist.applistview.AppListView;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

public class GameManageView extends BaseContentView implements
		ViewPager.OnPageChangeListener {
	private Activity activity;
	private AppListView view_bb;
	private AppListView view_lx;
	private AppListView view_ph;
	private PageSildingView pageSildingView;
	private String[] titles;
	/**
	 * Starts at -1, so the first onPageSelected call hides no earlier page.
	 */
	private int lastPagePosition = -1;
	private int curPagePosition;

	public GameManageView(Context Context, Activity activity) {
		super(Context);
		this.activity = activity;

	}

	@Override
	public View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onSwitch() {
		view_bb.onSwitch();
		view_lx.onSwitch();
		view_ph.onSwitch();

	}

	@Override
	public void onShow() {
		// Replays the current selection; lastPagePosition already equals curPagePosition here, so
		// only that page's onShow runs and no page is switched away.
		onPageSelected(curPagePosition);
	}

	@Override
	public void onHidden() {
		view_bb.onHidden();
		view_lx.onHidden();
		view_ph.onHidden();
	}

	/**
	 * 初始化界面，与ViewPager联动。
	 */
	@Override
	public void initViews(View view) {
		titles = new String[] { "排行", "流行", "网游" };
		pageSildingView = (PageSildingView) view
				.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(
				Color.TRANSPARENT);
		pageSildingView.setIndicatorColorResource(R.color.indicator_color);
		pageSildingView.setDividerColorResource(R.color.divider_color);

		// The addItem order below fixes the positions: view_ph is 0, view_lx is 1, view_bb is 2.
		// The switch statements in onPageSelected and onPageRefresh rely on this mapping.
		view_ph = new AppListView(context,activity,4);
		view_lx = new AppListView(context,activity,3);
		view_bb = new AppListView(context,activity,5);
		pageSildingView.addItem(titles[0], view_ph.getView());
		pageSildingView.addItem(titles[1], view_lx.getView());
		pageSildingView.addItem(titles[2], view_bb.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		// Matches the first tab, so an onShow before any swipe shows view_ph.
		curPagePosition = 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		curPagePosition = position;
		// Shows the new page, then switches away from the old one. Example: moving from tab 1 to
		// tab 0 calls view_ph.onShow, then view_lx.onSwitch. Re-selecting the same tab matches
		// neither branch.
		switch (position) {
		case 0:
			view_ph.onShow();
			if (lastPagePosition == 1) {
				view_lx.onSwitch();
			} else if (lastPagePosition == 2) {
				view_bb.onSwitch();
			}
			break;
		case 1:
			view_lx.onShow();
			if (lastPagePosition == 2) {
				view_bb.onSwitch();
			} else if (lastPagePosition == 0) {
				view_ph.onSwitch();
			}
			break;
		case 2:
			view_bb.onShow();
			if (lastPagePosition == 1) {
				view_lx.onSwitch();
			} else if (lastPagePosition == 0) {
				view_ph.onSwitch();
			}
			break;

		default:
			break;
		}
		// Updated even for positions outside 0 to 2, which the switch ignores.
		lastPagePosition = curPagePosition;

	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onPageRefresh() {
		// Only the visible page is refreshed; pages off screen keep their old content.
		switch (curPagePosition) {
		case 0:
			view_ph.onUIRefresh();
			break;
		case 1:
			 view_lx.onUIRefresh();
			break;
		case 2:
			 view_bb.onUIRefresh();
			break;
		default:
			break;
		}
	}
}
