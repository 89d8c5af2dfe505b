/*
 * Uses the same hosting pattern as the pay activity but starts with RechargeView2. A ScreenManager
 * stack receives activity results, back presses, resume and destroy, and the activity finishes
 * when that stack becomes empty.
 */
package com.privilin.payPlugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.view.RechargeView2;

/**
 * 充值界面(RechargeView2)的宿主. 由ReChargeManager以请求码1001启动; RechargeView2关闭时通过
 * setResult带回errorCode, 界面栈空时结束.
 */
public class ZHReChargeActivity extends Activity {

	private ScreenManager screenManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenManager = new ScreenManager(this) {
			@Override
			protected void onStackEmpty() {
				super.onStackEmpty();
				finish();
			}
		};
		// RechargeView2 is the only screen pushed here, so it sits at the bottom of the stack.
		screenManager.pushScreen(new RechargeView2(screenManager, this), true);
		setContentView(screenManager.container);
	}

	/**
	 * 银联等支付界面的结果交给RechargeView2
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		screenManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed or not according to handleBack alone; super never sees it.
			return screenManager.handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		screenManager.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen stack is told about destruction after the activity's own teardown has run.
		screenManager.onDestroy();
	}
}
