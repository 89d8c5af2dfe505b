/*
 * Asks the user to log in before claiming a gift. The down button opens LoginPayActivity and the
 * close button finishes. Every onResume, including the one after returning from login, checks
 * HMPay.isLogined(). If the user is logged in, it forwards the "id" extra to QiangGiftActivity and
 * closes itself, so a successful login skips the prompt. onStop reports the page as no longer
 * visible.
 */
package me.privilin.androidassist.mdgiftbag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.plugin.hmandroid.HMPay;

import me.privilin.androidassist.R;
import me.privilin.androidassist.pay.ui.LoginPayActivity;
import me.privilin.androidassist.statistical.StatisticsActivity;

public class IsLogingAlertActivity extends StatisticsActivity implements OnClickListener {

	/**
	 * Replaced by the "id" extra in onCreate; it becomes null when the extra is missing.
	 */
	private String  idString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.islogin_alert);
		
		Intent intent = getIntent();
		idString = intent.getStringExtra("id");
		
		findViewById(R.id.closeBtn).setOnClickListener(this);
		findViewById(R.id.downBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downBtn:
			Log.d("qiangli", "**********执行登录");
			Intent intent = new Intent();
			intent.setClass(IsLogingAlertActivity.this, LoginPayActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.closeBtn:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("qiangli", "**********onResume");

		if (HMPay.isLogined()) {
			Intent intent = new Intent();
			intent.setClass(IsLogingAlertActivity.this, QiangGiftActivity.class);
			intent.putExtra("id", idString);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		inVisiablePage();
	}
}
