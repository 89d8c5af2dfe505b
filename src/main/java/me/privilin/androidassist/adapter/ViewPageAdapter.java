/*
 * Shows a fixed list of ready views as pager pages. Each view is its own page key.
 */
package me.privilin.androidassist.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 把一组已经创建好的View作为ViewPager的页面
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> mViewList;

	public ViewPageAdapter(List<View> mViewList) {
		this.mViewList = mViewList;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return (mViewList != null ? mViewList.size() : 0);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The view itself is returned as the key, so isViewFromObject compares by identity.
		// destroyItem only detaches the view, so it can be added again later.
		View view = mViewList.get(position);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
