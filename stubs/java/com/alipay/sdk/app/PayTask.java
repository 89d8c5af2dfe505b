/*
 * Stand-in for the Alipay SDK (no registry serves it): always answers "not paid".
 * pay() opens no payment client and returns a cancel result (status 6001), so no caller
 * ever sees the 9000 success code from it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	/** Result handed back by every pay() call: the user-cancelled status. */
	static final String NOT_PAID = "resultStatus={6001};memo={用户取消};result={}";

	private final Activity activity;

	public PayTask(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Takes the signed order string and answers "cancelled"; nothing is charged.
	 */
	public String pay(String orderInfo)
	{
		return NOT_PAID;
	}
}
