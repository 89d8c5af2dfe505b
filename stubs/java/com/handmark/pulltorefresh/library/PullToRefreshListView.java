/*
 * Stand-in for the modified pull-to-refresh library the app was built with (not served by any
 * registry): the pull-to-refresh ListView, written from the app's calls only. The ListView fills
 * the layout; a footer tip TextView sits in the list's footer; an OnScrollListener reports when
 * the last item comes into view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private static final ILoadingLayout LOADING_LAYOUT = new ILoadingLayout() {
	};

	private TextView mFooterTip;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	private void init(Context context) {
		// The tip sits in a wrapping frame, so hiding it leaves a footer row of no height.
		FrameLayout footer = new FrameLayout(context);
		mFooterTip = new TextView(context);
		mFooterTip.setGravity(android.view.Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooterTip.setPadding(pad, pad, pad, pad);
		mFooterTip.setVisibility(GONE);
		footer.addView(mFooterTip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getRefreshableView().addFooterView(footer, null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLastItemVisible(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/**
	 * Calls the OnLastItemVisibleListener when the last data item comes into view (the footer row
	 * may still be out of view); it is called again only after the last item has left the view. A
	 * list with no data rows (only its header and footer) has no last item.
	 */
	private void checkLastItemVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ListView lv = getRefreshableView();
		int dataItems = totalItemCount - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		boolean visible = dataItems > 0 && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		boolean becameVisible = visible && !mLastItemVisible;
		mLastItemVisible = visible;
		if (becameVisible && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/** Shows or hides the footer tip; a null text keeps the current one. */
	public void setFooterTipView(int visibility, String text) {
		if (text != null) {
			mFooterTip.setText(text);
		}
		mFooterTip.setVisibility(visibility);
	}

	/** The footer tip TextView, for checking its state. */
	public TextView getFooterTipView() {
		return mFooterTip;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return LOADING_LAYOUT;
	}
}
