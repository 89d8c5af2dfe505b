/*
 * Stand-in for the old Alipay SDK entry point (no registry serves it): always answers
 * "not paid". pay() starts no payment and returns a cancel result (status 6001); the
 * handler is kept but never sent anything.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay
{
	private static final String NOT_PAID = "resultStatus={6001};memo={用户取消};result={}";

	private final Activity activity;
	private final Handler handler;

	public AliPay(Activity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	public String pay(String orderInfo)
	{
		return NOT_PAID;
	}
}
