/*
 * Stand-in for the UnionPay plugin's info row (no registry serves it): a horizontal row
 * showing the item's "label" and "value" texts at the given text size.
 */
package com.unionpay.mobile.android.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class q extends LinearLayout
{
	public q(Context context, int textSize, JSONObject item)
	{
		super(context);
		setOrientation(HORIZONTAL);
		TextView label = new TextView(context);
		TextView value = new TextView(context);
		label.setTextSize(textSize);
		value.setTextSize(textSize);
		if (item != null)
		{
			label.setText(item.optString("label", ""));
			value.setText(item.optString("value", ""));
		}
		addView(label, new LinearLayout.LayoutParams(-2, -2));
		addView(value, new LinearLayout.LayoutParams(-2, -2));
	}
}
