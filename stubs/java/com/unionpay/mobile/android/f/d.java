/*
 * Stand-in for the UnionPay plugin's log helper (no registry serves it): forwards to
 * android.util.Log at debug, info and warning level.
 */
package com.unionpay.mobile.android.f;

import android.util.Log;

public final class d
{
	private d()
	{
	}

	public static void g(String tag, String message)
	{
		Log.d(tag, String.valueOf(message));
	}

	public static void h(String tag, String message)
	{
		Log.i(tag, String.valueOf(message));
	}

	public static void j(String tag, String message)
	{
		Log.w(tag, String.valueOf(message));
	}
}
