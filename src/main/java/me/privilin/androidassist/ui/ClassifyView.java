/*
 * Hosts two ClassifyListView tabs in a PageSildingView: code 0 under "游戏" and code 1 under "软件".
 * VIEWSHOW holds the selected tab index. onPageSelected stores it, shows that tab, switches the
 * other one and hides the other one's error panel. onShow and onPageRefresh act through VIEWSHOW,
 * and onHidden and onSwitch reach both tabs. Every callback uses the tab fields, so initViews must
 * run first.
 */
package me.privilin.androidassist.ui;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import me.privilin.androidassist.R;
import me.privilin.androidassist.ui.base.BaseContentView;
import me.privilin.androidassist.view.PageSildingView;

public class ClassifyView extends BaseContentView implements ViewPager.OnPageChangeListener{

	private int VIEWSHOW;
	private PageSildingView pageSildingView;
	private String[] titles;
	private ClassifyListView gameClassifyView;
	private ClassifyListView rankClassifyView;
	public ClassifyView(Context context) {
		super(context);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onPageRefresh() {
		// Passes the refresh on to the selected tab only.
		switch (VIEWSHOW) {
		case 0:
			gameClassifyView.onPageRefresh();
			break;
		case 1:
			rankClassifyView.onPageRefresh();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onShow() {
		// Runs the last selection again, so coming back reloads or resumes that tab and records
		// its page statistics.
		onPageSelected(VIEWSHOW) ;
	}
	
	@Override
	public void onHidden() {
		gameClassifyView.onHidden();
		rankClassifyView.onHidden() ;
	}

	@Override
	public void initViews(View view) {
		titles = new String[]{"游戏","软件"};
		pageSildingView = (PageSildingView) view.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);
		gameClassifyView = new ClassifyListView(context, 0);
		rankClassifyView = new ClassifyListView(context, 1);
		pageSildingView.addItem(titles[0], gameClassifyView.getView());
		pageSildingView.addItem(titles[1], rankClassifyView.getView());
		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		// The first tab is the initial selection, so the first onShow shows the game categories.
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
			gameClassifyView.onShow();
			rankClassifyView.onSwitch();
			// The tab being left keeps no visible error panel.
			rankClassifyView.getLoadErrorLayout().setVisibility(View.GONE);
			break;
		case 1:
			rankClassifyView.onShow();
			gameClassifyView.onSwitch();
			// Same as position 0, with the roles of the two tabs swapped.
			gameClassifyView.getLoadErrorLayout().setVisibility(View.GONE);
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
		// Both tabs are switched, whichever one is selected.
		gameClassifyView.onSwitch();
		rankClassifyView.onSwitch();
	}
}
