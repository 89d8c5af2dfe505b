/*
 * Hosts a pager with a single tab whose page is a SubjectView. It forwards pager selection to that
 * view's onShow and forwards onSwitch to it. VIEWSHOW remembers the selected page, so onShow can
 * show the same page again.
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

public class SubjectViewManager extends BaseContentView implements
		ViewPager.OnPageChangeListener {
	private PageSildingView pageSildingView;
	/**
	 * Set to 0 in initViews and updated by onPageSelected; onShow replays it.
	 */
	private int VIEWSHOW;// 当前显示位置
	private SubjectView subjectView;
	private String[] titles;
	private Activity activity;

	public SubjectViewManager(Context context, Activity activity) {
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
	}

	@Override
	public void initViews(View v) {
		titles = new String[] { "专题" };
		pageSildingView = (PageSildingView) v
				.findViewById(R.id.pageSildingView);
		pageSildingView.setFocusable(false);
		// The tab strip is made non-focusable and disabled, and only one page is added.
		pageSildingView.setEnabled(false);
		pageSildingView
				.setIndicatorColorResource(R.color.main_search_indicator_color);
		pageSildingView.getPagerSlidingTabStrip().setMyWidth(150);
		subjectView = new SubjectView(context);
		// The SubjectView's own content view becomes the single pager page, under titles[0].
		pageSildingView.addItem(titles[0], subjectView.getView());
		pageSildingView
				.setOnPageChangeListener(SubjectViewManager.this);
		pageSildingView.setCorrectSizeOnScreen();
		pageSildingView.show();
		VIEWSHOW = 0;

	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg) {
		VIEWSHOW = arg;
		switch (arg) {
		case 0:
			subjectView.onShow();
			break;

		default:
			break;
		}

	}

	@Override
	public void handlerMessage(Message msg) {
	}

	@Override
	public void onPageRefresh() {
		// The switch has only a default case, so no value of VIEWSHOW triggers anything here.
		switch (VIEWSHOW) {

		default:
			break;
		}
	}

	@Override
	public void onSwitch() {
		// Forwarded so the SubjectView can drop a queued first-load message.
		subjectView.onSwitch();
	}

}
