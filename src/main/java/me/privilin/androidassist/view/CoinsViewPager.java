/*
 * A ViewPager subclass whose touch handling goes straight to ViewPager, so it behaves as a plain
 * pager under its own type.
 */
package me.privilin.androidassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//中间金币view
public class CoinsViewPager extends ViewPager {

    public CoinsViewPager(Context context) {
		super(context);
	}

	public CoinsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
