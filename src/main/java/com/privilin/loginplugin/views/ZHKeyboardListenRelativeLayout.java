/*
 * Infers soft-keyboard visibility by comparing its bottom edge across layout passes, and records
 * the result in the byte field state, which callers read through getState. state becomes -1 on the
 * first layout and -3 on every layout whose bottom coordinate is smaller than the largest bottom
 * seen. It becomes -2 when the bottom returns to that maximum after being smaller.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZHKeyboardListenRelativeLayout extends RelativeLayout {
	@SuppressWarnings("unused")
	private static final String TAG = ZHKeyboardListenRelativeLayout.class.getSimpleName();

	private int maxHeight;
	private boolean initialized = false;
	private boolean keyboardShown = false;
	private com.alipay.android.app.util.c listener;
	private byte state ;
	
	public byte getState() {
		return state;
	}

	public ZHKeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public ZHKeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHKeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 状态：-1 初次布局，-3 布局高度变小（键盘弹出），-2 恢复原高度（键盘收起）
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if (!initialized) {
			initialized = true;
			// The first layout's bottom is the initial full-height reference.
			maxHeight = b;
			if (listener != null) {
				com.alipay.android.app.util.c current = listener;
			}
			state = -1 ;
		} else {
			// The maximum only grows, so a taller later layout replaces the reference.
			maxHeight = maxHeight >= b ? maxHeight : b;
		}
		
		// -3 is set on every layout while the bottom is below the maximum, not only when it
		// changes.
		if (initialized && maxHeight > b) {
			keyboardShown = true;
			if (listener != null) {
				com.alipay.android.app.util.c current = listener;
			}
			state = -3 ;
		}
		// -2 requires keyboardShown, so the first layout and repeated full-height layouts leave
		// state as it was.
		if (initialized && keyboardShown && maxHeight == b) {
			keyboardShown = false;
			if (listener != null) {
				com.alipay.android.app.util.c current = listener;
			}
			state = -2 ;
		}
	}

	public void setOnKeyboardStateChangedListener(com.alipay.android.app.util.c listener) {
		this.listener = listener;
	}

	/**
	 * Overwrites the recorded state; the next layout that matches one of the rules above sets it
	 * again.
	 */
	public void setState(byte state) {
		this.state = state;
	}
}
