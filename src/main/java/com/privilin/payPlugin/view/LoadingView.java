/*
 * Builds, in code, a vertical panel with a spinner, an alternate safety icon, a message line and a
 * cancel button. It toggles that panel against a separate content view so only one of the two is
 * visible. The caller supplies the content view and must place the panel returned by getLayout
 * into its own hierarchy, because this class only changes visibility. Text and the cancel handler
 * come later through the setters, and setProgressVisible swaps the spinner for the icon.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.resource.ResourceLoader;

public final class LoadingView
{
  private ResourceLoader resources;
  /**
   * Not owned here: only its visibility is changed, always opposite to the loading panel.
   */
  private View contentView;
  private LinearLayout loadingLayout;
  private ProgressBar progressBar;
  private ImageView safetyIcon;
  private TextView messageView;
  private Button cancelButton;

  public LoadingView(Context context, View contentView, int pressedColor, int normalColor)
  {
    this.resources = ResourceLoader.getInstance(context);
    this.contentView = contentView;
    this.loadingLayout = new LinearLayout(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The 40dp side margins keep the centered panel off the screen edges, and every size here goes
    // through dipToPx or spToPx so it scales with density.
    layoutParams.setMargins(PayUtils.dipToPx(40, context), 0, PayUtils.dipToPx(40, context), 0);
    layoutParams.gravity = Gravity.CENTER;
    this.loadingLayout.setOrientation(LinearLayout.VERTICAL);
    this.loadingLayout.setLayoutParams(layoutParams);
    this.progressBar = new ProgressBar(context);
    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    progressParams.gravity = Gravity.CENTER;
    progressParams.topMargin = PayUtils.dipToPx(10, context);
    this.progressBar.setLayoutParams(progressParams);
    this.safetyIcon = new ImageView(context);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    iconParams.gravity = Gravity.CENTER;
    iconParams.topMargin = PayUtils.dipToPx(10, context);
    // The icon starts hidden and shares the spinner's slot; setProgressVisible shows exactly one
    // of the two.
    this.safetyIcon.setBackgroundDrawable(this.resources.getDrawable("zh_safety_icon.png"));
    this.safetyIcon.setVisibility(View.GONE);
    this.safetyIcon.setLayoutParams(iconParams);
    this.messageView = new TextView(context);
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    messageParams.setMargins(PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context));
    messageParams.gravity = Gravity.CENTER;
    // This is the default message until setMessage replaces it.
    this.messageView.setText(PayUtils.getLocalizedString(context, "zh_login_logining"));
    this.messageView.setGravity(Gravity.CENTER);
    this.messageView.setTextColor(-13421773);
    this.messageView.setTextSize(PayUtils.spToPx(8, context));
    this.messageView.setLayoutParams(messageParams);
    this.cancelButton = new Button(context);
    this.cancelButton.setId(1048582);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(84, context), PayUtils.dipToPx(42, context));
    buttonParams.gravity = Gravity.CENTER;
    buttonParams.topMargin = PayUtils.dipToPx(5, context);
    this.cancelButton.setLayoutParams(buttonParams);
    this.cancelButton.setTextSize(PayUtils.spToPx(9, context));
    // The helper receives normalColor first, the reverse of this constructor's parameter order.
    this.cancelButton.setBackgroundDrawable(PayUtils.createButtonDrawable(normalColor, pressedColor));
    this.cancelButton.setTextColor(Color.WHITE);
    this.cancelButton.getPaint().setFakeBoldText(true);
    this.cancelButton.setText(PayUtils.getLocalizedString(context, "zh_login_cancle"));
    this.cancelButton.setLayoutParams(buttonParams);
    // The order of the child views sets their on-screen order from top to bottom: spinner, icon,
    // message, button.
    this.loadingLayout.addView(this.progressBar);
    this.loadingLayout.addView(this.safetyIcon);
    this.loadingLayout.addView(this.messageView);
    this.loadingLayout.addView(this.cancelButton);
    // The view starts with the content showing and the panel hidden.
    setLoading(false);
  }

  public final LinearLayout getLayout()
  {
    return this.loadingLayout;
  }

  public final void setCancelListener(View.OnClickListener listener)
  {
    this.cancelButton.setOnClickListener(listener);
  }

  // Swaps between the loading layout and the wrapped content view
  public final void setLoading(boolean loading)
  {
    if (loading)
    {
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.contentView.setVisibility(View.GONE);
    }
    else
    {
      this.loadingLayout.setVisibility(View.GONE);
      this.contentView.setVisibility(View.VISIBLE);
    }
    // Either direction resets to the spinner, so a safety icon shown earlier does not carry over
    // into the next loading phase.
    setProgressVisible(true);
  }

  public final void setProgressVisible(boolean visible)
  {
    if (visible)
    {
      this.progressBar.setVisibility(View.VISIBLE);
      this.safetyIcon.setVisibility(View.GONE);
    }
    else
    {
      this.progressBar.setVisibility(View.GONE);
      this.safetyIcon.setVisibility(View.VISIBLE);
    }
  }

  public final void setCancelEnabled(boolean enabled)
  {
    this.cancelButton.setEnabled(enabled);
  }

  public final void setCancelText(String text)
  {
    this.cancelButton.setText(text);
  }

  public final void setMessage(String message)
  {
    this.messageView.setText(message);
  }
}
