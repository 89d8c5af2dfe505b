/*
 * Builds a payment screen for the screen manager: a white rounded scrolling card with a coloured
 * title bar, a close button, and a row showing the order amount followed by a divider. The layout
 * comes from createContentView. The constructor depends on that method having already run inside
 * the superclass constructor, because it is the only place moneyView and resources are assigned.
 * The constructor then fills in the amount text, and the close button calls dismiss to leave the
 * screen.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;

public final class PayCardView extends BaseScreen
{
  /**
   * These fields are assigned inside createContentView during super(). They have no initializers,
   * so the values survive; adding one such as = null would wipe them once the superclass
   * constructor returns.
   */
  private ResourceLoader resources;
  private ImageButton closeButton;
  private TextView moneyView;

  public PayCardView(ScreenManager screenManager, Context context, String amount)
  {
    super(screenManager, context);
    // The localized suffix is appended directly, so an amount of "30" shows as 30 followed by that
    // suffix with no space.
    this.moneyView.setText(amount + PayUtils.getLocalizedString(context, "zh_pay_yuan"));
  }

  @Override
  protected final View createContentView(ScreenManager screenManager, Context context)
  {
    this.resources = ResourceLoader.getInstance(context);
    LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    RelativeLayout rootLayout = new RelativeLayout(context);
    rootLayout.setLayoutParams(matchParentParams);
    // The card is the ScrollView's own background, so the whole content, title bar included,
    // scrolls on short screens.
    ScrollView scrollView = new ScrollView(context);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setHorizontalScrollBarEnabled(false);
    scrollView.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
    scrollView.setLayoutParams(matchParentParams);
    rootLayout.addView(scrollView);
    LinearLayout contentLayout = new LinearLayout(context);
    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // The 25dp bottom padding leaves space under the divider, the last child.
    contentLayout.setPadding(0, 0, 0, PayUtils.dipToPx(25, context));
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setLayoutParams(contentParams);
    scrollView.addView(contentLayout);
    RelativeLayout titleBar = new RelativeLayout(context);
    titleBar.setId(1048577);
    RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(50, context));
    titleBar.setBackgroundColor(-12549962);
    titleBar.setLayoutParams(titleBarParams);
    TextView titleView = new TextView(context);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleView.setTextColor(Color.WHITE);
    titleView.setText(PayUtils.getLocalizedString(context, "zh_card_title"));
    titleView.setTextSize(PayUtils.spToPx(10, context));
    titleView.setLayoutParams(titleParams);
    this.closeButton = new ImageButton(context);
    this.closeButton.setId(1048578);
    // The button is a fixed 15dp square, pinned to the right edge, vertically centered in the 50dp
    // bar and 30dp in from the right.
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.dipToPx(15, context), PayUtils.dipToPx(15, context));
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
    closeParams.rightMargin = PayUtils.dipToPx(30, context);
    this.closeButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(this.resources.getDrawable("zh_close_blue_normal.png"), this.resources.getDrawable("zh_close_blue_press.png")));
    this.closeButton.setLayoutParams(closeParams);
    this.closeButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // This resolves to the enclosing screen's dismiss, since View.OnClickListener has no such
        // method.
        dismiss();
      }
    });
    titleBar.addView(titleView);
    titleBar.addView(this.closeButton);
    LinearLayout moneyRow = new LinearLayout(context);
    moneyRow.setGravity(Gravity.CENTER_VERTICAL);
    moneyRow.setPadding(PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context));
    moneyRow.setLayoutParams(fullWidthParams);
    TextView moneyLabel = new TextView(context);
    moneyLabel.setText(PayUtils.getLocalizedString(context, "zh_card_orderMoney"));
    moneyLabel.setTextColor(-13421773);
    // wrapContentParams and fullWidthParams are each shared by two views (label and amount, row
    // and divider), so changing one params object changes both of its views.
    moneyLabel.setLayoutParams(wrapContentParams);
    this.moneyView = new TextView(context);
    this.moneyView.setTextColor(-5946316);
    this.moneyView.setLayoutParams(wrapContentParams);
    moneyRow.addView(moneyLabel);
    moneyRow.addView(this.moneyView);
    ImageView divider = new ImageView(context);
    divider.setBackgroundDrawable(this.resources.getDrawable("zh_hm_line.png"));
    divider.setLayoutParams(fullWidthParams);
    // Added in this order, the content reads from top to bottom as title bar, amount row, divider.
    contentLayout.addView(titleBar);
    contentLayout.addView(moneyRow);
    contentLayout.addView(divider);
    return rootLayout;
  }

  /**
   * The screen holds only views and the shared resource loader, so there is nothing to release on
   * destroy.
   */
  @Override
  protected final void onDestroy()
  {
  }
}
