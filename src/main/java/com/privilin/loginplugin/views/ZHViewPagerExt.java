/*
 * A ViewPager whose swipe paging is off by default. While scrollable is false, both touch hooks
 * return false, so touches are neither intercepted from child views nor consumed, and pages change
 * only through calls such as setCurrentItem. setScrollable(true) restores the standard ViewPager
 * touch handling.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZHViewPagerExt extends ViewPager{
	
	private boolean scrollable = false;
	
	public ZHViewPagerExt(Context context) {
		super(context);
	}

	public ZHViewPagerExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean isScrollable() {
		return scrollable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(scrollable) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(scrollable) {
			return super.onTouchEvent(ev);
		}
		return false;
	}
	
	
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
