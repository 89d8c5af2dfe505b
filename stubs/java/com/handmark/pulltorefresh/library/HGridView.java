/*
 * Stand-in for the modified pull-to-refresh library the app was built with (not served by any
 * registry): the GridView with one header row, written from the app's calls only. The view given
 * to addHeadView takes the first row: grid positions 0 .. numColumns-1 belong to the header
 * (position 0 holds it, drawn across the whole row; the others are invisible spacers), and the
 * adapter's item p is shown at grid position p + numColumns.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class HGridView extends GridView {

	private View mHeadView;
	private HeadCell mHeadCell;
	private ListAdapter mInnerAdapter;
	// No initializer: GridView's constructor may already have called setNumColumns.
	private int mRequestedColumns;

	public HGridView(Context context) {
		super(context);
	}

	public HGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	/** Sets the header row; an adapter already set is wrapped again. */
	public void addHeadView(View headView) {
		mHeadView = headView;
		mHeadCell = null;
		if (mInnerAdapter != null) {
			setAdapter(mInnerAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mInnerAdapter = adapter;
		if (adapter != null && mHeadView != null) {
			super.setAdapter(new HeadAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	int headSlots() {
		if (mHeadView == null) {
			return 0;
		}
		if (mRequestedColumns > 0) {
			return mRequestedColumns;
		}
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	private HeadCell headCell() {
		if (mHeadCell == null) {
			ViewParent parent = mHeadView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mHeadView);
			}
			mHeadCell = new HeadCell(getContext());
			mHeadCell.addView(mHeadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return mHeadCell;
	}

	/** Holds the header; measured as wide as the grid's content so it spans the whole row. */
	private class HeadCell extends FrameLayout {
		HeadCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HGridView.this.getMeasuredWidth() - HGridView.this.getPaddingLeft()
					- HGridView.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Fills the rest of the header row; invisible, so touches reach the header. */
	private class Spacer extends View {
		Spacer(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = mHeadCell != null ? mHeadCell.getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeadAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		HeadAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return headSlots() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int slots = headSlots();
			return position < slots ? null : mAdapter.getItem(position - slots);
		}

		@Override
		public long getItemId(int position) {
			int slots = headSlots();
			return position < slots ? -1 : mAdapter.getItemId(position - slots);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int slots = headSlots();
			if (position == 0) {
				return headCell();
			}
			if (position < slots) {
				return new Spacer(getContext());
			}
			return mAdapter.getView(position - slots, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			int slots = headSlots();
			// Header cells are never recycled.
			return position < slots ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - slots);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int slots = headSlots();
			return position >= slots && mAdapter.isEnabled(position - slots);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
