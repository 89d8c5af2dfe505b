/*
 * Builds a message and two buttons of equal width, whose clicks do nothing until the caller
 * attaches listeners. showConfirmOnly and showBothButtons switch the cancel button's visibility.
 * reset clears text and listeners so one instance can be reused for the next prompt.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.payPlugin.CryptoUtil;

/**
 * 检查更新对话框: 一段消息, 一个确定按钮, 可选一个取消按钮. 界面全部用代码构建.
 */
public final class UpdateDialog extends Dialog {

	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;

	public UpdateDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back key and outside taps do not close it, so the dialog only closes through code the
		// caller puts in the button listeners.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		int padding = PayUtils.dipToPx(15, context);
		layout.setPadding(padding, padding, padding, padding);

		messageView = new TextView(context);
		messageView.setTextColor(0xff333333);
		messageView.setGravity(Gravity.CENTER);
		messageView.setMinHeight(PayUtils.dipToPx(60, context));
		layout.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER);
		cancelButton = new Button(context);
		cancelButton.setText(CryptoUtil.getString(context, "zh_login_cancle"));
		confirmButton = new Button(context);
		confirmButton.setText(CryptoUtil.getString(context, "zh_login_sure"));
		// Equal weights split the bar in half; when cancel is GONE, confirm takes the full width.
		buttonBar.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonBar.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		// The listener replaces any earlier one. The dialog does not dismiss itself, so the
		// listener must do it if needed.
		confirmButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * 只显示确定按钮(强制更新/只能重试)
	 */
	public void showConfirmOnly() {
		cancelButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
	}

	public void showBothButtons() {
		cancelButton.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除上一次的消息和按钮监听
	 */
	public void reset() {
		messageView.setText("");
		// Passing null removes the earlier listeners, leaving both buttons inert until new ones
		// are set.
		confirmButton.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
		// Brings back a cancel button hidden by an earlier showConfirmOnly.
		showBothButtons();
	}
}
