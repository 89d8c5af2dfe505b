/*
 * Hosts a three-page sliding pager that holds a SelectionView and two NewsoftView grids built with
 * codes 1 and 2, and routes lifecycle events to them. initViews creates the children, so it must
 * run before the other callbacks. onPageSelected tracks curViewPos and lastViewPos, so each page
 * change shows the new page and calls onSwitch only on the page just left. onShow replays
 * curViewPos, and onPageRefresh refreshes only that page. stopSliding and openSearchView pass
 * their calls on to the selection view and the pager.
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
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.view.PageSildingView;
import me.privilin.androidassist.view.SlidingSwitcherView;

public class RecommendationView extends BaseContentView implements ViewPager.OnPageChangeListener {

	private HashMap<String, SlidingSwitcherView> switchers;

	private Activity activity;

	private NewsoftView ngView;

	private SelectionView stView;

	private NewsoftView nsView;

	private PageSildingView pageSildingView;

	/**
	 * A value of -1 means no page has been selected yet, so the first onPageSelected switches
	 * nothing away.
	 */
	private int lastViewPos = -1;

	private int curViewPos;

	private final int SELECTIONVIEW_POS = 0;
	/**
	 * These positions follow the addItem order in initViews: 0 is the selection page, 1 is the
	 * code-1 grid and 2 is the code-2 grid.
	 */
	private final int NEWGAMEVIEW_POS = SELECTIONVIEW_POS + 1;
	private final int NEWSOFTWAREVIEW_POS = NEWGAMEVIEW_POS + 1;

	private String[] titles;

	public RecommendationView(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void initViews(View view) {
		titles = new String[] { "精选", "新游", "新软" };
		pageSildingView = (PageSildingView) view.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		pageSildingView.setEnabled(false);
		pageSildingView.setIndicatorColorResource(R.color.main_search_indicator_color);

		stView = new SelectionView(context, activity);
		// The views are built in a different order from the pages; their positions come from the
		// addItem calls below.
		nsView = new NewsoftView(context, activity, 2);
		ngView = new NewsoftView(context, activity, 1);

		pageSildingView.addItem(titles[0], stView.getView());
		pageSildingView.addItem(titles[1], ngView.getView());
		pageSildingView.addItem(titles[2], nsView.getView());

		pageSildingView.setOnPageChangeListener(this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		curViewPos = SELECTIONVIEW_POS;
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.pager_contentview, null);
	}

	@Override
	public void onShow() {
		onPageSelected(curViewPos);
	}

	@Override
	public void onPageRefresh() {
		LogUtils.log2Console(getClass(), "*******onRefresh()");
		switch (curViewPos) {
		case SELECTIONVIEW_POS:
			stView.onUIRefresh();
			break;
		case NEWGAMEVIEW_POS:
			ngView.onUIRefresh();
			break;
		case NEWSOFTWAREVIEW_POS:
			nsView.onUIRefresh();
			break;
		}
	}

	@Override
	public void onHidden() {
		stView.onHidden();
		ngView.onHidden();
		nsView.onHidden();
		pageSildingView.onHidden();
	}

	@Override
	public void handlerMessage(Message msg) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Example: going from page 0 to page 2 shows nsView and switches stView away, and
		// lastViewPos then becomes 2.
		curViewPos = page;
		switch (page) {
		case SELECTIONVIEW_POS:
			stView.onShow();
			// Selecting the same page again, so that lastViewPos equals page, calls onShow but no
			// onSwitch.
			if (lastViewPos == NEWGAMEVIEW_POS) {
				ngView.onSwitch();
			} else if (lastViewPos == NEWSOFTWAREVIEW_POS) {
				nsView.onSwitch();
			}
			break;
		case NEWGAMEVIEW_POS:
			ngView.onShow();
			if (lastViewPos == SELECTIONVIEW_POS) {
				stView.onSwitch();
			} else if (lastViewPos == NEWSOFTWAREVIEW_POS) {
				nsView.onSwitch();
			}
			break;
		case NEWSOFTWAREVIEW_POS:
			nsView.onShow();
			if (lastViewPos == NEWGAMEVIEW_POS) {
				ngView.onSwitch();
			} else if (lastViewPos == SELECTIONVIEW_POS) {
				stView.onSwitch();
			}
			break;
		// Any other index is stored in both position fields but shows nothing.
		default:
			break;
		}
		lastViewPos = curViewPos;

	}

	public void stopSliding() {
		// The null check lets this be called before initViews has created the selection view.
		if (stView != null) {
			stView.stopSliding();
		}
	}

	@Override
	public void onSwitch() {
		// Every page is switched away, whether or not it was visible, because the whole pager is
		// being left.
		stView.onSwitch();
		ngView.onSwitch();
		nsView.onSwitch();
	}

	public void openSearchView(String content) {
		pageSildingView.openSearchView(content);
	}

}
