/*
 * Detects the soft keyboard by watching this layout's bottom edge across layout passes. The
 * largest bottom seen is kept as the full height, a smaller bottom means the view was squeezed,
 * and a return to the full height means it was released. The result is exposed only through the
 * state byte, which callers read with getState and may overwrite with setState.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.privilin.lib.Utils.KeyboardStateListener;

public class KeyboardListenRelativeLayout extends RelativeLayout
{
  private static final String TAG = KeyboardListenRelativeLayout.class.getSimpleName();
  private int maxBottom;
  private byte state;
  private KeyboardStateListener listener;
  private boolean initialized = false;
  private boolean keyboardOpen = false;

  public KeyboardListenRelativeLayout(Context context)
  {
    super(context);
  }

  public KeyboardListenRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public byte getState()
  {
    return this.state;
  }

  // State: -1 initial layout, -3 keyboard shown (layout shrank), -2 keyboard hidden again
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Example: a first pass with bottom 1200 sets maxBottom 1200 and state -1, a later pass at 700
    // sets -3, and a pass back at 1200 sets -2.
    if (!this.initialized)
    {
      this.initialized = true;
      this.maxBottom = bottom;
      if (this.listener != null)
      {
        KeyboardStateListener currentListener = this.listener;
      }
      this.state = -1;
    }
    else
    {
      // A bottom larger than the old maximum, as after a rotation, raises the reference height
      // instead of signalling a change.
      this.maxBottom = this.maxBottom < bottom ? bottom : this.maxBottom;
    }
    if ((this.initialized) && (this.maxBottom > bottom))
    {
      this.keyboardOpen = true;
      if (this.listener != null)
      {
        KeyboardStateListener currentListener = this.listener;
      }
      this.state = -3;
    }
    // keyboardOpen makes -2 fire only after a shrink, not on every layout at full height.
    if ((this.initialized) && (this.keyboardOpen) && (this.maxBottom == bottom))
    {
      this.keyboardOpen = false;
      if (this.listener != null)
      {
        KeyboardStateListener currentListener = this.listener;
      }
      this.state = -2;
    }
  }

  public void setOnKeyboardStateChangedListener(KeyboardStateListener listener)
  {
    this.listener = listener;
  }

  public void setState(byte state)
  {
    this.state = state;
  }
}
