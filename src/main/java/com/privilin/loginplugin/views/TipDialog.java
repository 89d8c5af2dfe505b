/*
 * Lays out title, message, sub message and a two-button row in a vertical LinearLayout. Setters
 * both change a view's text and, for the optional parts, show or hide it. The constructor wires
 * both buttons to dismiss(). The message-only constructor just adds a message, leaving the other
 * optional parts hidden.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;

/**
 * Code-built prompt: title, message, optional sub message, and a cancel and a confirm button. An
 * empty text hides the title, the sub message or the cancel button (all start hidden); cancel
 * closes the dialog, and so does confirm ("确定") until the caller sets its own listener on
 * getConfirmButton().
 */
public final class TipDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private TextView detailView;
	private Button cancelButton;
	private Button confirmButton;

	public TipDialog(Context context) {
		super(context);
		// Must come before setContentView, as Android requires window features to be requested
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the rounded white drawable show, without the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
		int padding = PayUtils.dipToPx(15, context);
		root.setPadding(padding, padding, padding, padding);
		// Keeps a short message from shrinking the dialog below this width.
		root.setMinimumWidth(PayUtils.dipToPx(260, context));

		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(PayUtils.spToPx(9, context));
		titleView.getPaint().setFakeBoldText(true);
		titleView.setGravity(Gravity.CENTER);
		// Stays hidden until setTitle is given non-empty text.
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		messageView = new TextView(context);
		messageView.setTextColor(0xff666666);
		messageView.setTextSize(PayUtils.spToPx(8, context));
		messageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.topMargin = PayUtils.dipToPx(10, context);
		root.addView(messageView, messageParams);

		detailView = new TextView(context);
		detailView.setTextColor(0xff999999);
		detailView.setTextSize(PayUtils.spToPx(7, context));
		detailView.setGravity(Gravity.CENTER);
		detailView.setVisibility(View.GONE);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		detailParams.topMargin = PayUtils.dipToPx(5, context);
		root.addView(detailView, detailParams);

		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.topMargin = PayUtils.dipToPx(15, context);

		cancelButton = new Button(context);
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setTextSize(PayUtils.spToPx(8, context));
		cancelButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff999999, 0xffbbbbbb));
		// Width 0 with weight 1 splits the row evenly between the two buttons. With cancel GONE,
		// confirm alone takes the whole row.
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, PayUtils.dipToPx(40, context));
		cancelParams.weight = 1;
		// Gap between the buttons; it disappears along with cancel when cancel is hidden.
		cancelParams.rightMargin = PayUtils.dipToPx(10, context);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		buttonRow.addView(cancelButton, cancelParams);

		confirmButton = new Button(context);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(PayUtils.spToPx(8, context));
		confirmButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6, 0xff4ea5f6));
		confirmButton.setText(PayUtils.getLocalizedString(context, "zh_login_sure"));
		// Default action only. Setting a listener through getConfirmButton() replaces it, so that
		// listener must dismiss the dialog itself if it should close.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, PayUtils.dipToPx(40, context));
		confirmParams.weight = 1;
		buttonRow.addView(confirmButton, confirmParams);
		root.addView(buttonRow, rowParams);

		setContentView(root);
	}

	/**
	 * A prompt that only shows message, closed by its confirm button.
	 */
	public TipDialog(Context context, String message) {
		// Title, sub message and cancel button keep their hidden state, so only the message and
		// confirm show.
		this(context);
		setMessage(message);
	}

	/**
	 * Writes into the dialog's own title view, since the window title feature was removed; null or
	 * empty text hides it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		// The message view is always visible, even when the text is empty or null.
		messageView.setText(message);
	}

	public void setSubMessage(String detail) {
		detailView.setText(detail);
		detailView.setVisibility(detail == null || detail.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only the text changes; confirm is never hidden.
	 */
	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
		// Null or empty hides cancel, which lets confirm fill the row.
		cancelButton.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public Button getConfirmButton() {
		return confirmButton;
	}
}
