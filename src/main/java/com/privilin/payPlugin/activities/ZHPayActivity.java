/*
 * Hosts a ScreenManager screen stack whose first screen is RechargeView. Activity results, back
 * presses, resume and destroy are all forwarded to that manager. The anonymous ScreenManager
 * subclass finishes the activity once the stack is empty.
 */
package com.privilin.payPlugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.view.RechargeView;

/**
 * 支付界面(RechargeView)的宿主, 由PayManager.startPay启动. 充值(1001)和银联支付的结果交给
 * RechargeView, 界面栈空时结束.
 */
public class ZHPayActivity extends Activity {

	private ScreenManager screenManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which comes last in this method, because Android
		// requires window features to be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenManager = new ScreenManager(this) {
			@Override
			protected void onStackEmpty() {
				super.onStackEmpty();
				finish();
			}
		};
		// The first screen is pushed before the container becomes the content view.
		screenManager.pushScreen(new RechargeView(screenManager, this), true);
		setContentView(screenManager.container);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		screenManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key never reaches super; the value from handleBack decides whether it
			// counts as handled.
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
		screenManager.onDestroy();
	}
}
