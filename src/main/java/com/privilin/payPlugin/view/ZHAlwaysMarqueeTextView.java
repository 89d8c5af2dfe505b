/*
 * A TextView that reports focus at all times, so a marquee keeps scrolling while another view
 * holds real focus; callers still set the ellipsize and single-line options themselves.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ZHAlwaysMarqueeTextView extends TextView
{
  public ZHAlwaysMarqueeTextView(Context context)
  {
    super(context);
  }

  public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  // Always report focus so the marquee keeps scrolling
  @Override
  public boolean isFocused()
  {
    return true;
  }
}
