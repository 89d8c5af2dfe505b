/*
 * Recharge amount screen: the user picks one of six preset buttons or types an amount, and the
 * choice is kept in chargeValue, where -1 means no valid choice. A preset gaining focus sets the
 * value and losing focus clears it; typed text counts only inside the ChargeValue min..max range.
 * onStart requires a logged-in HMPay user, otherwise it opens LoginPayActivity and closes. The
 * next button passes a positive value to ChargeConfirmActivity as the "cv" extra.
 */
package me.privilin.androidassist.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privilin.plugin.hmandroid.HMPay;

import java.util.ArrayList;

import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.pay.ui.conf.ChargeValue;

public class ChargeActivity extends BasePayActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = "ChargeActivity";

	private EditText et_pay_charge_other_price;

	private TextView tv_pay_charge_username;
	private TextView tv_pay_charge_brief;
	private TextView tv_pay_charge_next;
	
	private ArrayList<TextView> textViews;
	/**
	 * -1 means no valid amount, and onClick proceeds only when the value is above zero.
	 */
	private int chargeValue=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionTitle(R.string.string_title_pay_charge);
		// The loading dialog comes from the base onCreateDialog and cannot be cancelled by the
		// user; onStart closes it once the user is shown.
		showDialog(FLAG_DIALOG_LOADING);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("cv", chargeValue);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is absent, which onClick treats the same as no choice.
		int cv = savedInstanceState.getInt("cv");
		chargeValue = cv;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The order of adds matters, because onFocusChange and setPrices index this list by
		// position 0 to 5.
		textViews = new ArrayList<TextView>();
		tv_pay_charge_username = (TextView) findViewById(R.id.tv_pay_charge_username);
		tv_pay_charge_brief = (TextView) findViewById(R.id.tv_pay_charge_brief);
		tv_pay_charge_next = (TextView) findViewById(R.id.tv_pay_charge_next);

		TextView btn_pay_10 = (TextView) findViewById(R.id.btn_pay_10);
		textViews.add(btn_pay_10);
		
		TextView btn_pay_30 = (TextView) findViewById(R.id.btn_pay_30);
		textViews.add(btn_pay_30);
		
		TextView btn_pay_50 = (TextView) findViewById(R.id.btn_pay_50);
		textViews.add(btn_pay_50);
		
		TextView btn_pay_100 = (TextView) findViewById(R.id.btn_pay_100);
		textViews.add(btn_pay_100);
		
		TextView btn_pay_300 = (TextView) findViewById(R.id.btn_pay_300);
		textViews.add(btn_pay_300);
		TextView btn_pay_500 = (TextView) findViewById(R.id.btn_pay_500);
		textViews.add(btn_pay_500);
		
		et_pay_charge_other_price = (EditText) findViewById(R.id.et_pay_charge_other_price);

	}

	@Override
	protected void setListener() {
		super.setListener();
		// The base onCreate calls setListener after initViews, so textViews is already filled
		// here.
		for (int i = 0; i < textViews.size(); i++) {
			textViews.get(i).setOnFocusChangeListener(this);
		}
		tv_pay_charge_next.setOnClickListener(this);
		et_pay_charge_other_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String valueString = s.toString();
					// Empty or non-numeric text throws and sets -1. A typed number is kept only
					// when it lies within pay_min..pay_max; otherwise the value is also -1.
					int inputValue = Integer.valueOf(valueString);
					if (inputValue>=ChargeValue.pay_min.getChargeValue() && inputValue<=ChargeValue.pay_max.getChargeValue()) {
						chargeValue = inputValue;
					}else{
						chargeValue = -1;
					}
				} catch (Exception e) {
					chargeValue = -1;
				}
			}
		});
	}

	/**
	 * Sets chargeValue to the first price and labels the buttons in order until either list runs
	 * out; a non-numeric first price throws to the caller.
	 */
	private void setPrices(String[] prices) throws Exception {
		chargeValue = Integer.valueOf(prices[0]);
		for (int i = 0; i < textViews.size() && i < prices.length; i++) {
			textViews.get(i).setText(prices[i]);
		}
	}

	@Override
	protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot true, so the base onCreate finds a child already present and
		// does not add the view again.
		return inflater.inflate(R.layout.view_pay_charge, container, true);
	}

	@Override
	protected void onBackPress(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.log2Console(TAG,"onStart()------>");
		// The loading dialog is dismissed only on the logged-in path; otherwise this screen
		// finishes and the login screen opens.
		if (HMPay.isLogined()) {
			LogUtils.log2Console(TAG,"onStart()------>uid="+HMPay.getUserInfo().userId);
			tv_pay_charge_username.setText(HMPay.getUserInfo().userId);
			dismissDialog(FLAG_DIALOG_LOADING);
		}else {
			startActivity(new Intent(getBaseContext(), LoginPayActivity.class));
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		LogUtils.log2Console(TAG,"onClick()-----viewId=="+viewId);
		switch (viewId) {
		case R.id.tv_pay_charge_next:
			// finish removes this screen, so going back from the confirm screen does not return
			// here.
			if (chargeValue>0) {
				Intent intent = new Intent(getBaseContext(),
						ChargeConfirmActivity.class);
				intent.putExtra("cv", chargeValue);
				startActivity(intent);
				finish();
			} else {
				showShortTips("请选择或输入正确的充值金额!");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Losing focus on any preset clears the value, even when focus moves straight to another
		// control.
		if (!hasFocus) {
			chargeValue = -1;
		} else {
			int viewId = view.getId();
			switch (viewId) {
			case R.id.btn_pay_10:
				chargeValue = Integer.valueOf(textViews.get(0).getText()
						.toString());
				// The parsed button text is replaced by the fixed ChargeValue.pay_10 amount.
				chargeValue = ChargeValue.pay_10.getChargeValue();
				break;

			case R.id.btn_pay_30:
				// The other presets take the number shown on their button, for example the text
				// "30" gives 30; non-numeric text would throw here.
				chargeValue = Integer.valueOf(textViews.get(1).getText()
						.toString());
				break;

			case R.id.btn_pay_50:
				chargeValue = Integer.valueOf(textViews.get(2).getText()
						.toString());
				break;

			case R.id.btn_pay_100:
				chargeValue = Integer.valueOf(textViews.get(3).getText()
						.toString());
				break;

			case R.id.btn_pay_300:
				chargeValue = Integer.valueOf(textViews.get(4).getText()
						.toString());
				break;

			case R.id.btn_pay_500:
				chargeValue = Integer.valueOf(textViews.get(5).getText()
						.toString());
				break;

			default:
				break;
			}
		}
	}
}
