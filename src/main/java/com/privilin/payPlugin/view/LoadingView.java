package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.resource.ResourceLoader;

/**
 * Not a View: builds a layout that swaps with contentView, and callers must add getLayout() to the
 * hierarchy themselves.
 */
public final class LoadingView
{
  private ResourceLoader resources;
  private View contentView;
  private LinearLayout loadingLayout;
  private ProgressBar progressBar;
  private ImageView safetyIcon;
  private TextView messageView;
  private Button cancelButton;

  /**
   * contentView must not be null; the constructor already toggles its visibility.
   */
  public LoadingView(Context context, View contentView, int pressedColor, int normalColor)
  {
    this.resources = ResourceLoader.getInstance(context);
    this.contentView = contentView;
    this.loadingLayout = new LinearLayout(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    layoutParams.setMargins(PayUtils.dipToPx(40, context), 0, PayUtils.dipToPx(40, context), 0);
    layoutParams.gravity = 17;
    this.loadingLayout.setOrientation(1);
    this.loadingLayout.setLayoutParams(layoutParams);
    this.progressBar = new ProgressBar(context);
    LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-2, -2);
    progressParams.gravity = 17;
    progressParams.topMargin = PayUtils.dipToPx(10, context);
    this.progressBar.setLayoutParams(progressParams);
    this.safetyIcon = new ImageView(context);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
    iconParams.gravity = 17;
    iconParams.topMargin = PayUtils.dipToPx(10, context);
    this.safetyIcon.setBackgroundDrawable(this.resources.getDrawable("zh_safety_icon.png"));
    // Spinner and safety icon are exclusive; setProgressVisible picks one.
    this.safetyIcon.setVisibility(8);
    this.safetyIcon.setLayoutParams(iconParams);
    this.messageView = new TextView(context);
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-1, -2);
    messageParams.setMargins(PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(15, context));
    messageParams.gravity = 17;
    this.messageView.setText(PayUtils.getLocalizedString(context, "zh_login_logining"));
    this.messageView.setGravity(17);
    this.messageView.setTextColor(-13421773);
    this.messageView.setTextSize(PayUtils.spToPx(8, context));
    this.messageView.setLayoutParams(messageParams);
    this.cancelButton = new Button(context);
    this.cancelButton.setId(1048582);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(PayUtils.dipToPx(84, context), PayUtils.dipToPx(42, context));
    buttonParams.gravity = 17;
    buttonParams.topMargin = PayUtils.dipToPx(5, context);
    this.cancelButton.setLayoutParams(buttonParams);
    this.cancelButton.setTextSize(PayUtils.spToPx(9, context));
    // The button drawable takes the normal colour first, then the pressed one.
    this.cancelButton.setBackgroundDrawable(PayUtils.createButtonDrawable(normalColor, pressedColor));
    this.cancelButton.setTextColor(-1);
    this.cancelButton.getPaint().setFakeBoldText(true);
    this.cancelButton.setText(PayUtils.getLocalizedString(context, "zh_login_cancle"));
    this.cancelButton.setLayoutParams(buttonParams);
    this.loadingLayout.addView(this.progressBar);
    this.loadingLayout.addView(this.safetyIcon);
    this.loadingLayout.addView(this.messageView);
    this.loadingLayout.addView(this.cancelButton);
    // Starts with the content visible and the loading layout gone.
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
      this.loadingLayout.setVisibility(0);
      this.contentView.setVisibility(8);
    }
    else
    {
      this.loadingLayout.setVisibility(8);
      this.contentView.setVisibility(0);
    }
    // Every call resets to the spinner, so setProgressVisible(false) must come after setLoading to
    // show the icon.
    setProgressVisible(true);
  }

  public final void setProgressVisible(boolean visible)
  {
    if (visible)
    {
      this.progressBar.setVisibility(0);
      this.safetyIcon.setVisibility(8);
    }
    else
    {
      this.progressBar.setVisibility(8);
      this.safetyIcon.setVisibility(0);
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
