/*
 * Stand-in for the UnionPay plugin starter (no registry serves it): always answers
 * "not paid". a() only opens the given plugin screen for a result; the stand-in screen
 * answers pay_result="cancel". If that screen cannot be started, nothing happens.
 */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class a
{
	/** Request code of the plugin screen; the app routes every code but 1000/1001 to its pay result. */
	static final int REQUEST_CODE = 10;

	private a()
	{
	}

	public static void a(Activity activity, Class payActivity, String tn, String mode)
	{
		if (activity == null || payActivity == null)
			return;
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("ex_mode", mode);
		try
		{
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
		catch (ActivityNotFoundException e)
		{
			// screen not declared: start nothing
		}
	}
}
