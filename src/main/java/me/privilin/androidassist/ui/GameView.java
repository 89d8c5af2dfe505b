/*
 * Three-tab game page: "排行", "流行" and "网游" are AppListViews created with the values 4, 3 and 5,
 * inside a PageSildingView. VIEWSHOW stores the selected index. onPageSelected shows that list,
 * switches the other two and registers unzip handling on the selected one. onHidden and onSwitch
 * reach all three lists and unregister unzip handling on every one of them. onShow runs the stored
 * selection again, and onPageRefresh refreshes only the selected list. initViews must run before
 * the other callbacks, because they all use the list fields.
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

public class GameView extends BaseContentView implements ViewPager.OnPageChangeListener{
	private int VIEWSHOW;
	private PageSildingView pageSildingView;
	private HashMap<String, SlidingSwitcherView> switchers;
	private String [] titles;
	private AppListView view_ph;
	private AppListView view_lx;
	private AppListView view_bb;
	private Activity activity;
	public GameView(Context context,Activity activity){
		super(context);
		this.activity =activity;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onPageRefresh() {
		// Only the visible list is refreshed, and an index outside 0–2 does nothing.
		switch (VIEWSHOW ) {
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
	
	@Override
	public void onShow() {
		// Showing the page again selects the stored tab once more, which also registers its unzip
		// handling again.
		onPageSelected(VIEWSHOW) ;
	}
	
	@Override
	public void onHidden() {
		view_ph.onHidden();
		view_lx.onHidden();
		view_bb.onHidden();
		// The lists are hidden first, and then unzip handling is unregistered on all three.
		view_ph.unRegistUnzip();
		view_lx.unRegistUnzip();
		view_bb.unRegistUnzip();
	}

	@Override
	public void initViews(View view) {
		titles = new String[]{"排行","流行","网游"};
		pageSildingView = (PageSildingView) view.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);
		view_ph = new AppListView(context, 4);
		view_lx = new AppListView(context, 3);
		view_bb = new AppListView(context, 5);
		pageSildingView.addItem(titles[0], view_ph.getView());
		pageSildingView.addItem(titles[1], view_lx.getView());
		pageSildingView.addItem(titles[2], view_bb.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		// The first tab, "排行", is the initial selection.
		VIEWSHOW =0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		VIEWSHOW =position;
		switch (position) {
		case 0:
			view_ph.onShow();
			view_lx.onSwitch();
			view_bb.onSwitch();
			// Unzip handling is registered only on the list that was just selected.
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
			view_ph.onSwitch();
			view_lx.onSwitch();
			view_bb.registUnzip();
			break;
		default:
			break;
		}
	}

	@Override
	public void handlerMessage(Message msg) {
		
	}

	@Override
	public void onSwitch() {
		view_ph.onSwitch();
		view_lx.onSwitch();
		view_bb.onSwitch();
		// All three unregister, so a switched-away page keeps no unzip registration.
		view_ph.unRegistUnzip();
		view_lx.unRegistUnzip();
		view_bb.unRegistUnzip();
	}
}
