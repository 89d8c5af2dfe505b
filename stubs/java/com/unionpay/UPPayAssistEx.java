/*
 * Stand-in for the UnionPay plugin helper (no registry serves it): always answers
 * "not paid". startPayByJAR() only opens the given plugin screen for a result, and the
 * stand-in screen answers pay_result="cancel". If that screen cannot be started, nothing
 * happens.
 */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public final class UPPayAssistEx
{
	private UPPayAssistEx()
	{
	}

	public static void startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvider, String tn, String mode)
	{
		if (activity == null || payActivity == null)
			return;
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("ex_mode", mode);
		try
		{
			activity.startActivityForResult(intent, a.REQUEST_CODE);
		}
		catch (ActivityNotFoundException e)
		{
			// screen not declared: start nothing
		}
	}
}
