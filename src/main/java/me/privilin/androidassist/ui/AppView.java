/*
 * Hosts three AppListView tabs in a PageSildingView: ranking (code 6), popular (code 7) and
 * essentials (code 1000). VIEWSHOW remembers the selected tab. onPageSelected shows that list,
 * switches the other two off and registers unzip updates for it, while onHidden and onSwitch stop
 * all three. The lists are built in initViews, so onShow and the other callbacks depend on it
 * having run first.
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

/**
 * 排行、流行、必备 三个列表的分页页面
 */
public class AppView extends BaseContentView implements ViewPager.OnPageChangeListener {

	private String[] titles;
	/**
	 * Index 0 to 2 of the selected tab, in the order the items are added in initViews.
	 */
	private int VIEWSHOW;//第几个viewpage
	  private PageSildingView pageSildingView;
	private AppListView view_ph;//排行
	private AppListView view_lx;//流行
	private AppListView view_bb;//必备
	private HashMap<String, SlidingSwitcherView> switchers;
	private Activity activity;

	public AppView(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.pager_contentview, null);
		return view;
	}
	
	@Override
	public void onShow() {
		// Selecting the remembered tab again loads or redraws it and sends its statistics page
		// once more.
		onPageSelected(VIEWSHOW);
	
		
	}

	@Override
	public void onHidden() {
		view_ph.onHidden();
		view_lx.onHidden();
		view_bb.onHidden();
		view_ph.unRegistUnzip();
		view_lx.unRegistUnzip();
		view_bb.unRegistUnzip();
	}

	@Override
	public void initViews(View view) {
		titles = new String[] { "排行", "流行","必备" };
		pageSildingView = (PageSildingView) view
				.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		  pageSildingView.setEnabled(false);
		  pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);
		view_ph = new AppListView(context, 6);
		view_lx = new AppListView(context, 7);
		view_bb = new AppListView(context, 1000);
		// The order here fixes the index mapping that onPageSelected and onPageRefresh use: 0
		// ranking, 1 popular, 2 essentials.
		pageSildingView.addItem(titles[0],view_ph.getView());
		pageSildingView.addItem(titles[1],view_lx.getView());
		pageSildingView.addItem(titles[2],view_bb.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		//默认显示第一个view
		VIEWSHOW = 0;
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		
		VIEWSHOW = arg0;
		switch(arg0){
		case 0:
			view_ph.onShow();
			view_lx.onSwitch();
			view_bb.onSwitch();
			// Only the selected list gets registUnzip. The other two keep whatever unzip
			// registration they had, because AppListView.onSwitch does not touch it.
			view_ph.registUnzip();
			break;
		case 1:
			view_lx.onShow();
			view_ph.onSwitch();
			view_bb.onSwitch();
			view_lx.registUnzip();
			break;
		case 2:
			view_bb.onShow();
			view_lx.onSwitch();
			view_ph.onSwitch();
			view_bb.registUnzip();
			break;
		
		}
	}
	@Override
	public void handlerMessage(Message msg) {
	
	}
	//Refresh
	@Override
	public void onPageRefresh() {

		// Only the visible tab is refreshed; an index outside 0 to 2 does nothing.
		switch(VIEWSHOW){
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
		view_ph.onSwitch();
		view_lx.onSwitch();
		view_bb.onSwitch();
		view_ph.unRegistUnzip();
		view_lx.unRegistUnzip();
		view_bb.unRegistUnzip();
		
	}

}
