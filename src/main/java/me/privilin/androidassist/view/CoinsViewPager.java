package me.privilin.androidassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//中间金币view
public class CoinsViewPager extends ViewPager {

    public CoinsViewPager(Context paramContext) {
		super(paramContext);
	}

	public CoinsViewPager(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	/**
	 * Only forwards to ViewPager, so touch handling is unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return super.onTouchEvent(paramMotionEvent);
	}
}
