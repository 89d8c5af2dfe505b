/*
 * Three flags, refreshing, loadingMore and noMore, decide whether the two callbacks may fire and
 * which footer text showState picks. A pull starts in onTouchEvent, which records the finger's y
 * once the first row is visible and compares it on release. A load starts in onScrollStateChanged
 * when scrolling stops with the last data row on screen. Each flag set before a callback stays set
 * until the caller calls the matching finish method. Until then a second refresh cannot start, and
 * no load starts while either one is running.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privilin.payPlugin.CryptoUtil;

/**
 * 代码构建的下拉刷新列表: 在列表顶部下拉超过60dp后松手回调onRefresh, 滚动停在最后一项时回调onLoadMore.
 * 请求结束后调用方调用onRefreshFinish/onLoadmoreFinish, 没有下一页时调用noMore. 底部一行文字显示加载状态.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private OnRefreshListener listener;
	private TextView footer;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean noMore;
	/**
	 * Negative means no pull start is recorded; any value of zero or more is the y where the pull
	 * began.
	 */
	private float downY = -1;
	private int threshold;

	public PullToRefreshListView(Context context) {
		super(context);
		// Pull distance in pixels that a release must exceed to trigger a refresh.
		threshold = CryptoUtil.dp(60, context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = CryptoUtil.dp(10, context);
		footer.setPadding(padding, padding, padding, padding);
		footer.setTextColor(0xff999999);
		// the footer must be added before the adapter is set
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		showState();
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public final void onRefreshFinish() {
		refreshing = false;
		showState();
	}

	public final void onLoadmoreFinish() {
		loadingMore = false;
		showState();
	}

	/**
	 * 已是最后一页: 不再加载更多, 直到下一次下拉刷新
	 */
	public final void noMore() {
		loadingMore = false;
		noMore = true;
		showState();
	}

	private void showState() {
		// Loading text wins over the no-more text, so during a refresh the footer reads as loading
		// even if noMore was set.
		if (refreshing || loadingMore) {
			footer.setText(CryptoUtil.getString(getContext(), "pull_list_loading"));
		} else if (noMore) {
			footer.setText(CryptoUtil.getString(getContext(), "pull_list_no_more"));
		} else {
			footer.setText(CryptoUtil.getString(getContext(), "pull_list_load_more"));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only watches the gesture; the event always goes on to super, so normal scrolling is
		// untouched.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// the pull counts from where the finger was when the list stood at its top
			if (downY < 0 && getFirstVisiblePosition() == 0) {
				downY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: with threshold 120, down at y=100 and up at y=230 gives 130 > 120 and
			// refreshes; up at y=200 gives 100 and does nothing.
			if (downY >= 0 && ev.getY() - downY > threshold && !refreshing && listener != null) {
				refreshing = true;
				// A refresh starts a new first page, so the last-page state is cleared and
				// load-more can fire again.
				noMore = false;
				showState();
				listener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture must not leave a start point for the next touch.
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// only rows of data count, not the footer
		int rows = getCount() - getFooterViewsCount();
		// Example: 20 data rows plus the footer gives a count of 21 and rows 20, so a last visible
		// position of 19 or 20 triggers. An empty list (rows 0) never loads more.
		if (scrollState == SCROLL_STATE_IDLE && rows > 0 && getLastVisiblePosition() >= rows - 1
				&& !loadingMore && !refreshing && !noMore && listener != null) {
			loadingMore = true;
			showState();
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
