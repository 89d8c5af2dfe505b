/*
 * Builds an account panel entirely in code: a bold centered title sits over a bordered card with
 * two rows. One row shows the account name next to a logout button, and the other shows a coin
 * balance next to a recharge button. Every constructor funnels into initView, which skips building
 * if children already exist, and both buttons share one AccountInfoClickListener created with this
 * view and the context. The name and balance are not bound at build time;
 * childDrawableStateChanged rereads ZHLoginManager.getUserInfo and refreshes both text views each
 * time it runs.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.CommonUtils;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.ZHLoginManager;
import com.privilin.payPlugin.PayPlugin;
import com.privilin.payPlugin.view.ZHAlwaysMarqueeTextView;
import com.privilin.payPlugin.manager.AccountManager;

public final class ZHAccountInfoView extends RelativeLayout
{
  /**
   * Shows the current user's uid and is written only by childDrawableStateChanged.
   */
  private TextView accountNameView;
  /**
   * Shows the balance with two decimals; it starts as 0.00 and is refreshed by
   * childDrawableStateChanged.
   */
  private TextView privilinCoinView;
  private Button logoutButton;
  private Button rechargeButton;
  /**
   * Assigned from PayPlugin in initView.
   */
  AccountManager accountManager;

  public ZHAccountInfoView(Activity activity)
  {
    super(activity);
    initView(activity);
  }

  public ZHAccountInfoView(Context context)
  {
    super(context);
    initView(context);
  }

  public ZHAccountInfoView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    initView(context);
  }

  public ZHAccountInfoView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    initView(context);
  }

  private void initView(Context context)
  {
    // Fetched before the child-count check, so it is set even when building is skipped.
    accountManager = PayPlugin.getAccountManager();
    // Returns early when children already exist, so a repeated call cannot add a second layout
    // tree.
    if (getChildCount() != 0)
      return;
    RelativeLayout rootLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Applies 45 units of padding on the left and right to narrow the content; top and bottom
    // padding are zero.
    rootLayout.setPadding(CommonUtils.dip2px(45, context), 0, CommonUtils.dip2px(45, context), 0);
    rootLayout.setLayoutParams(rootParams);
    TextView titleView = new TextView(context);
    // This id anchors contentLayout below the title through the BELOW rule, so the two values must
    // stay equal.
    titleView.setId(1048577);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    titleParams.topMargin = CommonUtils.dip2px(25, context);
    titleParams.bottomMargin = CommonUtils.dip2px(10, context);
    // Negative color literals are ARGB ints whose alpha byte has its top bit set, so they are
    // opaque colors.
    titleView.setTextColor(-13421773);
    titleView.setTextSize(CommonUtils.scaleTextSize(9, context));
    titleView.getPaint().setFakeBoldText(true);
    titleView.setText(CommonUtils.getString(context, "zh_account_account"));
    titleView.setLayoutParams(titleParams);
    LinearLayout contentLayout = new LinearLayout(context);
    // With MATCH_PARENT height below the title and CENTER gravity, the card is centered in the
    // space left under the title.
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    contentParams.addRule(RelativeLayout.BELOW, 1048577);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setGravity(Gravity.CENTER);
    contentLayout.setLayoutParams(contentParams);
    LinearLayout cardLayout = new LinearLayout(context);
    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    cardLayout.setOrientation(LinearLayout.VERTICAL);
    cardLayout.setGravity(Gravity.CENTER);
    // Only the card carries the border drawable; the rows inside have no background of their own
    // apart from the white value views.
    cardLayout.setBackgroundDrawable(CommonUtils.createBorderDrawable(CommonUtils.dip2px(1, context)));
    cardLayout.setLayoutParams(cardParams);
    contentLayout.addView(cardLayout);
    LinearLayout accountRow = new LinearLayout(context);
    LinearLayout.LayoutParams accountRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    accountRow.setGravity(Gravity.CENTER);
    accountRow.setOrientation(LinearLayout.HORIZONTAL);
    accountRow.setPadding(CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context), CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context));
    accountRow.setLayoutParams(accountRowParams);
    TextView accountLabel = new TextView(context);
    LinearLayout.LayoutParams accountLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    accountLabel.setTextColor(-6710887);
    accountLabel.setTextSize(CommonUtils.scaleTextSize(8, context));
    accountLabel.setText(CommonUtils.getString(context, "zh_account_userName"));
    accountLabel.setLayoutParams(accountLabelParams);
    this.accountNameView = new ZHAlwaysMarqueeTextView(context);
    LinearLayout.LayoutParams accountNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    accountNameParams.leftMargin = CommonUtils.dip2px(10, context);
    // Weight 1 makes the name view take the width left after the label and the logout button, so a
    // long uid cannot push the button out of the row.
    accountNameParams.weight = 1.0F;
    this.accountNameView.setSingleLine();
    this.accountNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    this.accountNameView.setMinHeight(CommonUtils.dip2px(35, context));
    this.accountNameView.setPadding(CommonUtils.dip2px(8, context), 0, CommonUtils.dip2px(8, context), 0);
    // MARQUEE ellipsize needs the single-line setting above to take effect.
    this.accountNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.accountNameView.setTextColor(-13421773);
    this.accountNameView.setFocusable(false);
    this.accountNameView.setBackgroundColor(Color.WHITE);
    this.accountNameView.setTextSize(CommonUtils.scaleTextSize(7, context));
    this.accountNameView.setLayoutParams(accountNameParams);
    this.logoutButton = new Button(context);
    // The logout and recharge buttons get distinct fixed ids and share one click listener.
    this.logoutButton.setId(1048582);
    LinearLayout.LayoutParams logoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The background is transparent, so only the text color shows state.
    this.logoutButton.setBackgroundColor(Color.TRANSPARENT);
    this.logoutButton.setGravity(Gravity.CENTER);
    this.logoutButton.setMinHeight(CommonUtils.dip2px(30, context));
    this.logoutButton.setMinWidth(CommonUtils.dip2px(50, context));
    this.logoutButton.setPadding(CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context));
    this.logoutButton.setTextColor(CommonUtils.createColorStateList(-11622922, -6710887));
    this.logoutButton.setTextSize(CommonUtils.scaleTextSize(8, context));
    this.logoutButton.setText(CommonUtils.getString(context, "zh_account_logout"));
    this.logoutButton.setLayoutParams(logoutParams);
    accountRow.addView(accountLabel);
    accountRow.addView(this.accountNameView);
    accountRow.addView(this.logoutButton);
    View divider = new View(context);
    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(1, context));
    divider.setBackgroundColor(-12549962);
    divider.setLayoutParams(dividerParams);
    LinearLayout coinRow = new LinearLayout(context);
    LinearLayout.LayoutParams coinRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    coinRow.setGravity(Gravity.CENTER);
    coinRow.setOrientation(LinearLayout.HORIZONTAL);
    coinRow.setPadding(CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context), CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context));
    coinRow.setLayoutParams(coinRowParams);
    TextView coinLabel = new TextView(context);
    LinearLayout.LayoutParams coinLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    coinLabel.setTextColor(-6710887);
    coinLabel.setTextSize(CommonUtils.scaleTextSize(8, context));
    coinLabel.setText(CommonUtils.getString(context, "zh_account_hmcoin"));
    coinLabel.setLayoutParams(coinLabelParams);
    this.privilinCoinView = new ZHAlwaysMarqueeTextView(context);
    // Laid out like the name view: it fills the width between the coin label and the recharge
    // button.
    LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    coinParams.leftMargin = CommonUtils.dip2px(10, context);
    coinParams.weight = 1.0F;
    this.privilinCoinView.setSingleLine();
    this.privilinCoinView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    this.privilinCoinView.setMinHeight(CommonUtils.dip2px(35, context));
    this.privilinCoinView.setPadding(CommonUtils.dip2px(8, context), 0, CommonUtils.dip2px(8, context), 0);
    this.privilinCoinView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.privilinCoinView.setTextColor(-13421773);
    this.privilinCoinView.setFocusable(false);
    this.privilinCoinView.setBackgroundColor(Color.WHITE);
    this.privilinCoinView.setTextSize(CommonUtils.scaleTextSize(7, context));
    this.privilinCoinView.setLayoutParams(coinParams);
    this.rechargeButton = new Button(context);
    this.rechargeButton.setId(1048583);
    LinearLayout.LayoutParams rechargeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.rechargeButton.setBackgroundColor(Color.TRANSPARENT);
    this.rechargeButton.setGravity(Gravity.CENTER);
    this.rechargeButton.setMinHeight(CommonUtils.dip2px(30, context));
    this.rechargeButton.setMinWidth(CommonUtils.dip2px(50, context));
    this.rechargeButton.setPadding(CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context));
    this.rechargeButton.setTextColor(CommonUtils.createColorStateList(-11622922, -6710887));
    this.rechargeButton.setTextSize(CommonUtils.scaleTextSize(8, context));
    this.rechargeButton.setText(CommonUtils.getString(context, "zh_account_recharge"));
    this.rechargeButton.setLayoutParams(rechargeParams);
    coinRow.addView(coinLabel);
    coinRow.addView(this.privilinCoinView);
    coinRow.addView(this.rechargeButton);
    // Rows are stacked in the card in this order: account row, divider, coin row.
    cardLayout.addView(accountRow);
    cardLayout.addView(divider);
    cardLayout.addView(coinRow);
    rootLayout.addView(titleView);
    rootLayout.addView(contentLayout);
    // The whole tree hangs under this single child, and that child is what the getChildCount check
    // in initView detects.
    addView(rootLayout);
    // Shows a placeholder balance until childDrawableStateChanged first runs.
    this.privilinCoinView.setText("0.00");
    // One listener instance serves both buttons and receives this view and the context.
    AccountInfoClickListener clickListener = new AccountInfoClickListener(this, context);
    this.logoutButton.setOnClickListener(clickListener);
    this.rechargeButton.setOnClickListener(clickListener);
  }

  /**
   * The framework calls this when a child's drawable state is refreshed. The override keeps the
   * default handling, then rereads the logged-in user every time instead of caching it.
   */
  @Override
  public final void childDrawableStateChanged(View child)
  {
    super.childDrawableStateChanged(child);
    ZHUserInfo userInfo = ZHLoginManager.getUserInfo();
    if (userInfo != null)
    {
      // A user with a null uid still gets a balance shown, with an empty name.
      if (userInfo.uid != null)
        this.accountNameView.setText(userInfo.uid);
      else
        this.accountNameView.setText("");
      // Formats the float balance with two decimals: 12.5 becomes 12.50 and 3.456 becomes 3.46.
      this.privilinCoinView.setText(String.format("%.2f", new Object[] { Float.valueOf(userInfo.getPrivilinMoney()) }));
    }
    else
    {
      // With no logged-in user, both fields go back to the values initView starts with.
      this.accountNameView.setText("");
      this.privilinCoinView.setText("0.00");
    }
  }
}
