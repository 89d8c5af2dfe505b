/*
 * Builds a custom dialog's whole view tree in code when the dialog is created: a vertical root
 * stack holding a title with a cut line under it, a message text, an empty frame, and a bottom bar
 * made of a horizontal split line over two weighted buttons with a vertical divider between them.
 * Sizes are converted from dp or sp through CryptoUtil helpers, and images come from named
 * drawables. After the content view is set, each part is shown only if its text is non-empty, and
 * the number of visible buttons then decides whether the divider and the whole bar appear.
 */
package com.alipay.android.app.b;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resources.ResourceManager;
import com.privilin.payPlugin.CryptoUtil;

public final class a
  extends Dialog
  implements DialogInterface
{
  /**
   * s and t are the left and right buttons, u the divider between them, x the line under title v,
   * w the message, y an empty frame and z the bottom bar; all are built in onCreate.
   */
  private Button s;
  private Button t;
  private ImageView u;
  private ImageView x;
  private TextView v;
  private TextView w;
  private FrameLayout y;
  private LinearLayout z;

  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This one params object is shared by the frame and the bottom bar.
    LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout rootLayout = new LinearLayout(getContext());
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The root never gets narrower than 300 dp, however short its texts are.
    rootLayout.setMinimumWidth(CryptoUtil.dipToPx(300, null));
    // The parts stack from title down to buttons.
    rootLayout.setOrientation(LinearLayout.VERTICAL);
    rootLayout.setLayoutParams(rootParams);
    this.v = new TextView(null);
    // The title is a full-width band of fixed 40 dp height with centred text.
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dipToPx(40, null));
    this.v.setGravity(Gravity.CENTER);
    this.v.setTextColor(-14518341);
    this.v.setTextSize(CryptoUtil.spToPx(9, null));
    this.v.setLayoutParams(titleParams);
    this.x = new ImageView(null);
    // A 2 dp image line, inset 14 dp from each side and stretched by FIT_XY to fill that box.
    LinearLayout.LayoutParams cutLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dipToPx(2, null));
    cutLineParams.leftMargin = CryptoUtil.dipToPx(14, null);
    cutLineParams.rightMargin = CryptoUtil.dipToPx(14, null);
    this.x.setScaleType(ImageView.ScaleType.FIT_XY);
    this.x.setImageDrawable(((ResourceManager) null).getDrawable("dialog_cut_line.png"));
    this.x.setLayoutParams(cutLineParams);
    this.w = new TextView(null);
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    messageParams.bottomMargin = CryptoUtil.dipToPx(10, null);
    messageParams.leftMargin = CryptoUtil.dipToPx(14, null);
    messageParams.rightMargin = CryptoUtil.dipToPx(14, null);
    messageParams.topMargin = CryptoUtil.dipToPx(10, null);
    // Long messages wrap at 225 dp, and the message keeps at least 30 dp of height even for a
    // single line.
    this.w.setMaxWidth(CryptoUtil.dipToPx(225, null));
    this.w.setMinHeight(CryptoUtil.dipToPx(30, null));
    this.w.setTextColor(-10066330);
    this.w.setTextSize(CryptoUtil.spToPx(8, null));
    this.y = new FrameLayout(null);
    this.y.setLayoutParams(matchWidthParams);
    this.z = new LinearLayout(null);
    this.z.setOrientation(LinearLayout.VERTICAL);
    this.z.setLayoutParams(matchWidthParams);
    ImageView splitLine = new ImageView(null);
    LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dipToPx(1, null));
    // A 1 dp line with 22 dp above it separates the content from the buttons.
    splitParams.topMargin = CryptoUtil.dipToPx(22, null);
    splitLine.setScaleType(ImageView.ScaleType.FIT_XY);
    splitLine.setImageDrawable(((ResourceManager) null).getDrawable("dialog_split_h.png"));
    splitLine.setLayoutParams(splitParams);
    LinearLayout buttonBar = new LinearLayout(null);
    buttonBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CryptoUtil.dipToPx(45, null)));
    this.s = new Button(null);
    // Zero width with weight 1 makes the two buttons split the bar's free width equally; the same
    // params object is given to t below.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, CryptoUtil.dipToPx(45, null));
    buttonParams.weight = 1.0F;
    this.s.setGravity(Gravity.CENTER);
    this.s.setBackgroundDrawable(CryptoUtil.createSelector(((ResourceManager) null).getDrawable("btn_close_normal.png"), ((ResourceManager) null).getDrawable("btn_close_pressed.png"), null));
    this.s.setTextColor(CryptoUtil.getButtonTextColor());
    this.s.setTextSize(CryptoUtil.dipToPx(9, null));
    // Buttons and divider start as GONE and are shown below only when they get text.
    this.s.setVisibility(View.GONE);
    this.s.setLayoutParams(buttonParams);
    this.u = new ImageView(null);
    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(CryptoUtil.dipToPx(1, null), CryptoUtil.dipToPx(45, null));
    dividerParams.gravity = Gravity.CENTER_HORIZONTAL;
    dividerParams.topMargin = CryptoUtil.dipToPx(22, null);
    this.u.setScaleType(ImageView.ScaleType.FIT_XY);
    this.u.setImageDrawable(((ResourceManager) null).getDrawable("dialog_split_v.png"));
    this.u.setVisibility(View.GONE);
    this.u.setLayoutParams(dividerParams);
    this.t = new Button(null);
    this.t.setGravity(Gravity.CENTER);
    this.t.setBackgroundDrawable(CryptoUtil.createSelector(((ResourceManager) null).getDrawable("btn_close_normal.png"), ((ResourceManager) null).getDrawable("btn_close_pressed.png"), null));
    this.t.setTextColor(CryptoUtil.getButtonTextColor());
    this.t.setTextSize(CryptoUtil.dipToPx(9, null));
    this.t.setVisibility(View.GONE);
    this.t.setLayoutParams(buttonParams);
    // Add order sets the left-to-right position: button s, then the divider, then button t.
    buttonBar.addView(this.s);
    buttonBar.addView(this.u);
    buttonBar.addView(this.t);
    this.z.addView(splitLine);
    this.z.addView(buttonBar);
    // Add order is the top-to-bottom order: title, cut line, message, frame, bar.
    rootLayout.addView(this.v);
    rootLayout.addView(this.x);
    rootLayout.addView(this.w);
    rootLayout.addView(this.y);
    rootLayout.addView(this.z);
    setContentView(rootLayout);
    // Title and cut line are hidden or shown together, so the line never shows without a title.
    if (TextUtils.isEmpty(null))
    {
      this.v.setVisibility(View.GONE);
      this.x.setVisibility(View.GONE);
    }
    else
    {
      this.v.setVisibility(View.VISIBLE);
      this.x.setVisibility(View.VISIBLE);
      this.v.setText(null);
    }
    if (!TextUtils.isEmpty(null))
    {
      this.w.setVisibility(View.VISIBLE);
      this.w.setText(null);
    }
    else
    {
      this.w.setVisibility(View.GONE);
    }
    Button leftButton = this.s;
    Button rightButton = this.t;
    // buttonCount counts the visible buttons, from 0 to 2, and drives the divider and bar
    // visibility below.
    int buttonCount;
    if (TextUtils.isEmpty(null))
    {
      leftButton.setVisibility(View.GONE);
      buttonCount = 0;
    }
    else
    {
      leftButton.setVisibility(View.VISIBLE);
      leftButton.setText(null);
      leftButton.setOnClickListener(null);
      leftButton.setTag(null);
      buttonCount = 1;
    }
    if (TextUtils.isEmpty(null))
    {
      rightButton.setVisibility(View.GONE);
    }
    else
    {
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setText(null);
      rightButton.setOnClickListener(null);
      rightButton.setTag(null);
      buttonCount++;
    }
    // the vertical divider only separates two visible buttons
    this.u.setVisibility(buttonCount > 1 ? View.VISIBLE : View.GONE);
    // With only one button text, the count is 1, so the divider stays gone but the bar shows; with
    // none, the whole bar is hidden, split line included.
    this.z.setVisibility(buttonCount != 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Only passes the context to Dialog; the view tree is built later, when the Dialog framework
   * calls onCreate.
   */
  protected a(Context context)
  {
    super(context);
  }
}
