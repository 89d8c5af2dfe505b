/*
 * Hosts three swipeable pages in a PageSildingView: game categories, software categories (two
 * ClassifyListView instances with different codes) and a SpecialView. initViews builds the pages
 * and registers this object as the page change listener. Each selection is stored in VIEWSHOW and
 * calls onShow on that page's view, and onShow of this object replays the stored page, so the
 * visible page refreshes when this content is shown again.
 */
package me.privilin.androidassist.mdcontent.classifymodule;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;

import me.privilin.androidassist.R;
import me.privilin.androidassist.mdcontent.BaseContentView;
import me.privilin.androidassist.mdcontent.classifymodule.classlist.ClassifyListCode;
import me.privilin.androidassist.mdcontent.classifymodule.classlist.ClassifyListView;
import me.privilin.androidassist.mdcontent.recommend.impl.SpecialView;
import me.privilin.androidassist.view.pagerslidingtab.PageSildingView;

public class ClassifyManage extends BaseContentView implements
		ViewPager.OnPageChangeListener {


	private String[] titles;
	private PageSildingView pageSildingView;


	/**
	 * Index of the last selected page. It is reset to 0 at the end of initViews and read by
	 * onShow.
	 */
	private int VIEWSHOW;

	private ClassifyListView gameClassifyView,
	    rankClassifyView;
	
	private SpecialView specialView;
	
	
	
	
	public ClassifyManage(Context context) {
		super(context);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		// Depends on initViews having created the three page views first.
		onPageSelected(VIEWSHOW);
	}

	@Override
	public void onHidden() {
		
	}
	@Override
	public void initViews(View view) {

		titles = new String[] { "游戏", "软件", "专题"};
		pageSildingView = (PageSildingView) view
				.findViewById(R.id.pageSildingView);

		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);

		pageSildingView.getPagerSlidingTabStrip().setBackgroundColor(Color.TRANSPARENT);
		pageSildingView.setIndicatorColorResource(R.color.indicator_color);
		pageSildingView.setDividerColorResource(R.color.divider_color);

		gameClassifyView = new ClassifyListView(context,ClassifyListCode.GAME_CODE);
		rankClassifyView = new ClassifyListView(context,ClassifyListCode.RANK_CODE);
		specialView = new SpecialView(context);
		
	
		

		// The order of addItem fixes page positions 0, 1 and 2, and both the titles array and the
		// switch in onPageSelected rely on that order.
		pageSildingView.addItem(titles[0], gameClassifyView.getView());
		pageSildingView.addItem(titles[1], rankClassifyView.getView());
		pageSildingView.addItem(titles[2], specialView.getView());
		
		
		// Registers this object so that page swipes reach onPageSelected.
		pageSildingView.setOnPageChangeListener(this);

		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		VIEWSHOW = 0;
	}

	@Override
	public void onPageRefresh() {

	}




	@Override
	public void onSwitch() {


	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {

		// The position is stored before the switch, so positions outside 0–2 still update VIEWSHOW
		// but show nothing.
		VIEWSHOW = pos;

		switch (pos) {

		case 0://游戏
		{
			gameClassifyView.onShow();
			break;
		}
		case 1://软件
			rankClassifyView.onShow();
			break;
		case 2://专题
		    specialView.onShow();
			break;


		default:
			break;
		}
	}

	@Override
	public void handlerMessage(Message msg) {}
	
}
