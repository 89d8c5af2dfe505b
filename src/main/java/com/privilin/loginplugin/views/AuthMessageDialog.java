/*
 * Builds a new dialog in code on each showAuthMessage call and keeps only the latest one in the
 * dialog field. The earlier dialog is dismissed first, so one instance shows at most one dialog.
 * The close button may report an analytics action and then dismisses. The confirm button runs the
 * caller's listener, or dismisses when there is none. dismiss() also clears the field.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.CryptoUtil;

/**
 * 支付宝免密授权提示框: 标题, 内容, 确定和关闭按钮.
 */
public final class AuthMessageDialog {

	private final Activity activity;
	private Dialog dialog;

	public AuthMessageDialog(Activity activity) {
		this.activity = activity;
	}

	public void showAuthMessage(AuthMessage message) {
		showAuthMessage(message, null, null);
	}

	/**
	 * @param closeAction 关闭时上报的统计动作码, 为null时不上报
	 * @param confirmListener 确定按钮的监听, 为null时确定只关闭提示框
	 */
	public void showAuthMessage(AuthMessage message, final String closeAction, View.OnClickListener confirmListener) {
		// A null message or activity returns silently, leaving any earlier dialog as it was,
		// because dismiss() comes after this check.
		if (message == null || activity == null) {
			return;
		}
		dismiss();
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		// The same 15dp value pads the card and separates the title, content and buttons.
		int padding = PayUtils.dipToPx(15, activity);
		layout.setPadding(padding, padding, padding, padding);
		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xff333333);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setText(message.getTitle());
		layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView contentView = new TextView(activity);
		contentView.setTextColor(0xff666666);
		contentView.setPadding(0, padding, 0, padding);
		contentView.setText(message.getContent());
		layout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttonBar = new LinearLayout(activity);
		Button closeButton = new Button(activity);
		closeButton.setText(CryptoUtil.getString(activity, "zh_login_cancle"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeAction != null)
					new DataAnalysisProtocol(activity).report("10", closeAction, "", activity);
				dismiss();
			}
		});
		Button confirmButton = new Button(activity);
		confirmButton.setText(CryptoUtil.getString(activity, "zh_login_sure"));
		if (confirmListener != null) {
			// With a caller listener, confirm does not dismiss the dialog; that listener must call
			// dismiss() itself if the dialog should close.
			confirmButton.setOnClickListener(confirmListener);
		} else {
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// Zero width with weight 1 for each button makes the two split the bar equally.
		buttonBar.addView(closeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttonBar.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(layout);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a later dismiss() does
		// nothing.
		dialog = null;
	}
}
