/*
 * Shows three app-list tabs in a sliding tab pager and tells each list whether it is on screen.
 * initViews builds the lists and must run before the other callbacks, which all use them.
 * onPageSelected shows the chosen list and calls onSwitch on the one left. onHidden and onSwitch
 * reach all three lists, while onPageRefresh reaches only the current one.
 */
package me.privilin.androidassist.mdcontent.rankmodule;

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

/**
 * 排行界面
 * 
 */
public class RankManageView extends BaseContentView implements
		ViewPager.OnPageChangeListener {

	private PageSildingView pageSildingView;// 支持滑动导航栏
	private AppListView view_ph;
	private AppListView view_lx;
	private AppListView view_bb;
	private String[] titles;
	private int curPagePosition;
	/**
	 * Starts at -1, so the first selection has no previous page to notify.
	 */
	private int lastPagePosition = -1;
	private Activity activity;


	public RankManageView(Context context, Activity activity) {
		super(context);
		this.activity = activity;

	}

	@Override
	public View createContentView(LayoutInflater inflater) {

		return inflater.inflate(R.layout.pager_contentview, null);// 滑导航条ViewPage
	}

	@Override
	public void onShow() {
		
		// Reselects the current page. After a prior selection lastPagePosition already equals it,
		// so only onShow runs. For example, with page 1 open, view_lx.onShow is called and no
		// onSwitch.
		onPageSelected(curPagePosition);

	}

	@Override
	public void onHidden() {
		 view_bb.onHidden();
		 view_lx.onHidden();
		 view_ph.onHidden();
	}

	@Override
	public void initViews(View view) {
		titles = new String[] { "排行", "流行", "必备" };
		pageSildingView = ((PageSildingView) view
				.findViewById(R.id.pageSildingView));
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(Color.TRANSPARENT);
		pageSildingView.setIndicatorColorResource(R.color.indicator_color);
		pageSildingView.setDividerColorResource(R.color.divider_color);
		// Tab order follows the addItem calls below, so positions 0, 1 and 2 map to view_ph,
		// view_lx and view_bb in every switch in this class.
		view_ph = new AppListView(context,activity,6);
		view_lx = new AppListView(context,activity,7);
		view_bb = new AppListView(context,activity,1000);
		pageSildingView.addItem(titles[0], view_ph.getView()); 
		pageSildingView.addItem(titles[1], view_lx.getView());
		pageSildingView.addItem(titles[2], view_bb.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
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
		// 显示当前页，并通知上一个页面已切走
		switch (position) {
		case 0:
			view_ph.onShow();
			
			if (lastPagePosition==1) {
				view_lx.onSwitch();
			}else if(lastPagePosition==2){
				view_bb.onSwitch();
			}
			
			break;
		case 1:
			view_lx.onShow();
			
			if (lastPagePosition==2) {
				view_bb.onSwitch();
			}else if(lastPagePosition==0){
				view_ph.onSwitch();
			}
			
			break;
		case 2:
			view_bb.onShow();
			
			if (lastPagePosition==1) {
				view_lx.onSwitch();
			}else if(lastPagePosition==0){
				view_ph.onSwitch();
			}
			
			break;

		default:
			break;
		}
		// Recorded after the switch so the next selection knows which list to notify. A position
		// outside 0 to 2 is stored as well.
		lastPagePosition = curPagePosition;
	}

	@Override
	public void handlerMessage(Message msg) {

	}

	@Override
	public void onPageRefresh() {

		// Only the list on the current page is refreshed.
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
		}
	}

	@Override
	public void onSwitch() {
		view_bb.onSwitch();
		view_lx.onSwitch();
		view_ph.onSwitch();
		
	}
}
