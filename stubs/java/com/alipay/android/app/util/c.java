/*
 * Stand-in for the Alipay SDK keyboard-listening layout (no registry serves it): a plain
 * RelativeLayout. The app only keeps references to it as its keyboard listener and calls
 * nothing on it.
 */
package com.alipay.android.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class c extends RelativeLayout
{
	public c(Context context)
	{
		super(context);
	}

	public c(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
