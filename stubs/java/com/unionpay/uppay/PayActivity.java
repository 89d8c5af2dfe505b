/*
 * Stand-in for the UnionPay payment plugin screen (no registry serves it): always answers
 * "not paid". On creation it returns the result extra pay_result="cancel" to whoever started
 * it and closes at once; no payment is ever made.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("pay_result", "cancel");
		setResult(RESULT_CANCELED, result);
		finish();
	}
}
