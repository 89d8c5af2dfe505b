/*
 * Stand-in for the modified pull-to-refresh library the app was built with (not served by any
 * registry): the pull-to-refresh wrapper of HGridView, written from the app's calls only. The
 * grid fills the layout; pulls are started from code (see PullToRefreshBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class PullToRefreshHGridView extends PullToRefreshBase<HGridView> {

	public PullToRefreshHGridView(Context context) {
		super(context);
	}

	public PullToRefreshHGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HGridView createRefreshableView(Context context, AttributeSet attrs) {
		HGridView gridView = new HGridView(context);
		gridView.setId(android.R.id.list);
		return gridView;
	}

	public HGridView getGridView() {
		return getRefreshableView();
	}

	public void addHeadView(View headView) {
		getRefreshableView().addHeadView(headView);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public int getFirstVisiblePosition() {
		return getRefreshableView().getFirstVisiblePosition();
	}

	public int getLastVisiblePosition() {
		return getRefreshableView().getLastVisiblePosition();
	}
}
