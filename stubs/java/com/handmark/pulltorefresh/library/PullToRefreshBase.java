/*
 * Stand-in for the modified pull-to-refresh library the app was built with (not served by any
 * registry). Written from the app's calls only: a vertical LinearLayout that holds one refreshable
 * view filling it, a pull mode, and the refresh listeners. There is no drag, header or animation;
 * a pull is started from code with pullDownToRefresh(), pullUpToRefresh() or setRefreshing().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the refreshable view may be pulled. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** One callback for a pull from either end. */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Separate callbacks for a pull down (from the start) and a pull up (from the end). */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the last item of the list comes into view. */
	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** Builds the wrapped view; called once from the constructor, before subclass fields are set. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the current refresh, so the next pull is accepted. */
	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * Acts as a pull from the start: if the mode allows it and no refresh is running, marks the
	 * view refreshing and calls onPullDownToRefresh (OnRefreshListener2) or onRefresh. Returns
	 * whether the pull was accepted.
	 */
	public final boolean pullDownToRefresh() {
		if (!mMode.permitsPullFromStart()) {
			return false;
		}
		return startRefresh(true);
	}

	/**
	 * Acts as a pull from the end: if the mode allows it and no refresh is running, marks the view
	 * refreshing and calls onPullUpToRefresh (OnRefreshListener2) or onRefresh. Returns whether
	 * the pull was accepted.
	 */
	public final boolean pullUpToRefresh() {
		if (!mMode.permitsPullFromEnd()) {
			return false;
		}
		return startRefresh(false);
	}

	/** Starts a refresh from the start if the mode allows it, otherwise from the end. */
	public final void setRefreshing() {
		if (mMode.permitsPullFromStart()) {
			pullDownToRefresh();
		} else {
			pullUpToRefresh();
		}
	}

	private boolean startRefresh(boolean fromStart) {
		if (mRefreshing) {
			return false;
		}
		mRefreshing = true;
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		return true;
	}
}
