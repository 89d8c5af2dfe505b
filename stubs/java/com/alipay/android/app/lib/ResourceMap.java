/*
 * Stand-in for the old Alipay SDK resource holder (no registry serves it): only the
 * application context slot that the app fills in at start-up.
 */
package com.alipay.android.app.lib;

import android.content.Context;

public final class ResourceMap
{
	/** Application context, set by the app once its managers exist. */
	public static Context k;

	private ResourceMap()
	{
	}
}
