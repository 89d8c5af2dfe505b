/*
 * A ViewPager whose swipe paging stays off until setScrollable(true); while it is off, both touch
 * hooks return false and the pager never moves by swiping.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZHViewPagerExt extends ViewPager
{
  private boolean scrollable = false;

  public ZHViewPagerExt(Context context)
  {
    super(context);
  }

  public ZHViewPagerExt(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public boolean isScrollable()
  {
    return this.scrollable;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // Returning false leaves the gesture with the child views, so touches inside pages still reach
    // them.
    return this.scrollable ? super.onInterceptTouchEvent(event) : false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return this.scrollable ? super.onTouchEvent(event) : false;
  }

  public void setScrollable(boolean scrollable)
  {
    this.scrollable = scrollable;
  }
}
