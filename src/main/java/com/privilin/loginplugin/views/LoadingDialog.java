/*
 * An untitled dialog that the back key cannot cancel. The constructor builds no views. initView
 * creates the progress bar and text, and must run before startLoading, which uses the progressBar
 * field.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.payPlugin.CryptoUtil;

/**
 * 加载框: 转圈和"正在处理"文字, 界面用代码构建.
 */
public final class LoadingDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key cannot cancel it, so whoever shows it must call dismiss.
		setCancelable(false);
	}

	/**
	 * 构建界面
	 */
	public void initView() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		int padding = PayUtils.dipToPx(15, context);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		messageView = new TextView(context);
		messageView.setTextColor(0xff333333);
		messageView.setPadding(padding, 0, 0, 0);
		messageView.setText(CryptoUtil.getString(context, "processing"));
		layout.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/**
	 * 开始转圈
	 */
	public void startLoading() {
		// This only switches the bar to indeterminate mode; showing the dialog is left to the
		// caller.
		progressBar.setIndeterminate(true);
	}
}
