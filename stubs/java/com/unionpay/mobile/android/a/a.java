/*
 * Stand-in for the UnionPay plugin's look-and-feel constants (no registry serves it):
 * only the margin, text size and colours the app reads or sets.
 */
package com.unionpay.mobile.android.a;

public final class a
{
	/** Top margin of an info block, in pixels. */
	public static int hw = 10;
	/** Text size of an info item. */
	public static int hV = 14;
	/** Navigation bar background colour. */
	public static int hY = -15171651;
	/** Divider line colour. */
	public static int hZ = -13268007;

	private a()
	{
	}
}
