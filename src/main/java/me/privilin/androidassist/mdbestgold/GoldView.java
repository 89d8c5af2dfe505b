/*
 * A content page holding two AppListView tabs, built with list types 1003 and 1002, inside a
 * PageSildingView pager. VIEWSHOW records the selected tab index. onPageSelected calls onShow on
 * the chosen list and onSwitch on the other, onShow replays that for the current tab, and
 * onPageRefresh refreshes only the current list. onHidden hides both lists.
 */
package me.privilin.androidassist.mdbestgold;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import me.privilin.androidassist.R;
import me.privilin.androidassist.applistview.AppListView;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

public class GoldView extends BaseContentView implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = "GoldView";
	private String[] titles;
	private PageSildingView pageSildingView;
	private AppListView hotView;
	private AppListView newView;
	private int VIEWSHOW;

	private Activity activity;

	public GoldView(Context context, Activity activity, int pSource) {
		super(context, pSource);
		this.activity = activity;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onShow() {
		// Re-runs selection for the last selected tab, so showing the page again restores which
		// list is active.
		onPageSelected(VIEWSHOW);
	}

	@Override
	public void onHidden() {

		hotView.onHidden();
		newView.onHidden();
	}

	@Override
	public void onSwitch() {

	}

	@Override
	public void onPageRefresh() {
		// Case 0 and case 1 match the order of the addItem calls in initViews.
		switch (VIEWSHOW) {
		case 0:
			hotView.onUIRefresh();
			break;
		case 1:
			newView.onUIRefresh();
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews(View view) {
		titles = new String[]{"最热下载", "最新发布"};

		pageSildingView = (PageSildingView) view
				.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(Color.TRANSPARENT);
		hotView = new AppListView(context, activity, 1003, mSource);

		newView = new AppListView(context, activity, 1002, mSource);

		pageSildingView.addItem(titles[0], hotView.getView());
		pageSildingView.addItem(titles[1], newView.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		// Starts on tab 0, so onShow and onPageRefresh target hotView until a page is selected.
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
		// Stored before dispatch so that later onShow and onPageRefresh calls use this index.
		// Positions other than 0 and 1 are stored but call no list.
		VIEWSHOW = position;
		switch (position) {
		case 0:
			hotView.onShow();
			newView.onSwitch();
			break;
		case 1:
			newView.onShow();
			hotView.onSwitch();
			break;

		default:
			break;
		}
	}
}
