/*
 * Wraps an AlertDialog whose window is filled with a custom layout: a spinner beside a message,
 * and below them a confirm button that starts hidden. Constructing it shows the dialog at once, so
 * it must be created on the UI thread at the moment it should appear. Callers then update the text
 * with setMessage, reveal the button with showButtons and attach its action with
 * setConfirmListener. Because show and dismiss check isShowing, repeated calls do nothing extra.
 */
package com.privilin.payPlugin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.resource.ResourceLoader;

public final class ProgressDialog
{
  private Context context;
  private AlertDialog dialog;
  private TextView messageView;
  private LinearLayout buttonContainer;
  private Button confirmButton;

  public ProgressDialog(Context context)
  {
    this.context = context;
    ResourceLoader.getInstance(context);
    this.dialog = new AlertDialog.Builder(context).create();
    // Neither the back key nor a touch outside closes it, so the dialog stays until code calls
    // dismiss.
    this.dialog.setCancelable(false);
    this.dialog.setCanceledOnTouchOutside(false);
    // Showing comes before setContentView below, because AlertDialog installs its own layout when
    // first shown, and that would replace any content set earlier.
    this.dialog.show();
    LinearLayout rootLayout = new LinearLayout(context);
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    rootParams.leftMargin = PayUtils.dipToPx(10, context);
    rootParams.rightMargin = PayUtils.dipToPx(10, context);
    rootLayout.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
    rootLayout.setGravity(Gravity.CENTER);
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setPadding(0, PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context));
    rootLayout.setLayoutParams(rootParams);
    LinearLayout messageRow = new LinearLayout(context);
    LinearLayout.LayoutParams messageRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    messageRow.setGravity(Gravity.CENTER);
    messageRow.setPadding(PayUtils.dipToPx(10, context), 0, PayUtils.dipToPx(10, context), 0);
    messageRow.setLayoutParams(messageRowParams);
    ProgressBar progressBar = new ProgressBar(context);
    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(30, context), PayUtils.dipToPx(30, context));
    progressBar.setLayoutParams(progressParams);
    this.messageView = new TextView(context);
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.messageView.setTextColor(-13421773);
    this.messageView.setTextSize(PayUtils.spToPx(8, context));
    // The left padding separates the text from the spinner to its left in the same row.
    this.messageView.setPadding(PayUtils.dipToPx(10, context), 0, 0, 0);
    this.messageView.setLayoutParams(messageParams);
    messageRow.addView(progressBar);
    messageRow.addView(this.messageView);
    this.buttonContainer = new LinearLayout(context);
    LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    buttonContainerParams.topMargin = PayUtils.dipToPx(10, context);
    this.buttonContainer.setGravity(Gravity.CENTER);
    // The row stays hidden until showButtons and takes no space while GONE.
    this.buttonContainer.setVisibility(View.GONE);
    this.buttonContainer.setLayoutParams(buttonContainerParams);
    this.confirmButton = new Button(context);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(84, context), PayUtils.dipToPx(42, context));
    this.confirmButton.setBackgroundDrawable(PayUtils.createButtonDrawable(-12150298, -11622922));
    // The button text is a fixed literal, not looked up as a localized string the way the other
    // views do it.
    this.confirmButton.setText("确定");
    this.confirmButton.setTextColor(Color.WHITE);
    this.confirmButton.setTextSize(PayUtils.spToPx(8, context));
    this.confirmButton.getPaint().setFakeBoldText(true);
    this.confirmButton.setLayoutParams(buttonParams);
    this.buttonContainer.addView(this.confirmButton);
    rootLayout.addView(messageRow);
    rootLayout.addView(this.buttonContainer);
    this.dialog.getWindow().setContentView(rootLayout);
  }

  public final void showButtons()
  {
    this.buttonContainer.setVisibility(View.VISIBLE);
  }

  public final void hideButtons()
  {
    this.buttonContainer.setVisibility(View.GONE);
  }

  public final void hideMessage()
  {
    // There is no matching method to show the message again, and setMessage alone does not restore
    // its visibility.
    this.messageView.setVisibility(View.GONE);
  }

  public final void setConfirmListener(View.OnClickListener listener)
  {
    // The listener is the button's only action; pressing it does not dismiss the dialog by itself.
    this.confirmButton.setOnClickListener(listener);
  }

  public final void dismiss()
  {
    if (this.dialog.isShowing())
      this.dialog.dismiss();
  }

  public final Context getContext()
  {
    return this.context;
  }

  public final void setMessage(String message)
  {
    this.messageView.setText(message);
  }

  public final void show()
  {
    if (!this.dialog.isShowing())
      this.dialog.show();
  }
}
