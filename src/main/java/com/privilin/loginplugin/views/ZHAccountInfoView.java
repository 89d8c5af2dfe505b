package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

/**
 * Shows the current account name and coin balance, with logout and recharge buttons, and builds
 * its view tree in code.
 */
public final class ZHAccountInfoView extends RelativeLayout
{
  private TextView accountNameView;
  private TextView privilinCoinView;
  private Button logoutButton;
  private Button rechargeButton;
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
    // Fetched before the guard, so it is set even when the children already exist.
    accountManager = PayPlugin.getAccountManager();
    // Builds the tree only once, even if initView runs again.
    if (getChildCount() != 0)
      return;
    RelativeLayout rootLayout = new RelativeLayout(context);
    // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, here and below.
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(-1, -1);
    rootLayout.setPadding(CommonUtils.dip2px(45, context), 0, CommonUtils.dip2px(45, context), 0);
    rootLayout.setLayoutParams(rootParams);
    TextView titleView = new TextView(context);
    // contentParams places the content BELOW (rule 3) this id, so the two values must match.
    titleView.setId(1048577);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
    // Rule 14 is CENTER_HORIZONTAL.
    titleParams.addRule(14);
    titleParams.topMargin = CommonUtils.dip2px(25, context);
    titleParams.bottomMargin = CommonUtils.dip2px(10, context);
    // Colors are ARGB ints: -13421773 is 0xFF333333, and -6710887 is 0xFF999999.
    titleView.setTextColor(-13421773);
    titleView.setTextSize(CommonUtils.scaleTextSize(9, context));
    titleView.getPaint().setFakeBoldText(true);
    titleView.setText(CommonUtils.getString(context, "zh_account_account"));
    titleView.setLayoutParams(titleParams);
    LinearLayout contentLayout = new LinearLayout(context);
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
    contentParams.addRule(3, 1048577);
    // Orientation 1 is vertical and 0 is horizontal; gravity 17 is CENTER.
    contentLayout.setOrientation(1);
    contentLayout.setGravity(17);
    contentLayout.setLayoutParams(contentParams);
    LinearLayout cardLayout = new LinearLayout(context);
    LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
    cardLayout.setOrientation(1);
    cardLayout.setGravity(17);
    cardLayout.setBackgroundDrawable(CommonUtils.createBorderDrawable(CommonUtils.dip2px(1, context)));
    cardLayout.setLayoutParams(cardParams);
    contentLayout.addView(cardLayout);
    LinearLayout accountRow = new LinearLayout(context);
    LinearLayout.LayoutParams accountRowParams = new LinearLayout.LayoutParams(-1, -2);
    accountRow.setGravity(17);
    accountRow.setOrientation(0);
    accountRow.setPadding(CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context), CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context));
    accountRow.setLayoutParams(accountRowParams);
    TextView accountLabel = new TextView(context);
    LinearLayout.LayoutParams accountLabelParams = new LinearLayout.LayoutParams(-2, -2);
    accountLabel.setTextColor(-6710887);
    accountLabel.setTextSize(CommonUtils.scaleTextSize(8, context));
    accountLabel.setText(CommonUtils.getString(context, "zh_account_userName"));
    accountLabel.setLayoutParams(accountLabelParams);
    this.accountNameView = new ZHAlwaysMarqueeTextView(context);
    LinearLayout.LayoutParams accountNameParams = new LinearLayout.LayoutParams(-1, -2);
    accountNameParams.leftMargin = CommonUtils.dip2px(10, context);
    // Weight 1 lets the name take the width left between label and button.
    accountNameParams.weight = 1.0F;
    this.accountNameView.setSingleLine();
    // Gravity 19 is CENTER_VERTICAL|LEFT (16|3).
    this.accountNameView.setGravity(19);
    this.accountNameView.setMinHeight(CommonUtils.dip2px(35, context));
    this.accountNameView.setPadding(CommonUtils.dip2px(8, context), 0, CommonUtils.dip2px(8, context), 0);
    this.accountNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.accountNameView.setTextColor(-13421773);
    this.accountNameView.setFocusable(false);
    this.accountNameView.setBackgroundColor(-1);
    this.accountNameView.setTextSize(CommonUtils.scaleTextSize(7, context));
    this.accountNameView.setLayoutParams(accountNameParams);
    this.logoutButton = new Button(context);
    this.logoutButton.setId(1048582);
    LinearLayout.LayoutParams logoutParams = new LinearLayout.LayoutParams(-2, -2);
    // 0 is a transparent background, so only the text color shows state.
    this.logoutButton.setBackgroundColor(0);
    this.logoutButton.setGravity(17);
    this.logoutButton.setMinHeight(CommonUtils.dip2px(30, context));
    this.logoutButton.setMinWidth(CommonUtils.dip2px(50, context));
    this.logoutButton.setPadding(CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context), CommonUtils.dip2px(5, context));
    // The text color changes with the button state, picking between the two colors given.
    this.logoutButton.setTextColor(CommonUtils.createColorStateList(-11622922, -6710887));
    this.logoutButton.setTextSize(CommonUtils.scaleTextSize(8, context));
    this.logoutButton.setText(CommonUtils.getString(context, "zh_account_logout"));
    this.logoutButton.setLayoutParams(logoutParams);
    accountRow.addView(accountLabel);
    accountRow.addView(this.accountNameView);
    accountRow.addView(this.logoutButton);
    View divider = new View(context);
    // A 1dp line separates the account row from the coin row.
    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, CommonUtils.dip2px(1, context));
    divider.setBackgroundColor(-12549962);
    divider.setLayoutParams(dividerParams);
    LinearLayout coinRow = new LinearLayout(context);
    LinearLayout.LayoutParams coinRowParams = new LinearLayout.LayoutParams(-1, -2);
    coinRow.setGravity(17);
    coinRow.setOrientation(0);
    coinRow.setPadding(CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context), CommonUtils.dip2px(8, context), CommonUtils.dip2px(10, context));
    coinRow.setLayoutParams(coinRowParams);
    TextView coinLabel = new TextView(context);
    LinearLayout.LayoutParams coinLabelParams = new LinearLayout.LayoutParams(-2, -2);
    coinLabel.setTextColor(-6710887);
    coinLabel.setTextSize(CommonUtils.scaleTextSize(8, context));
    coinLabel.setText(CommonUtils.getString(context, "zh_account_hmcoin"));
    coinLabel.setLayoutParams(coinLabelParams);
    this.privilinCoinView = new ZHAlwaysMarqueeTextView(context);
    LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(-1, -2);
    coinParams.leftMargin = CommonUtils.dip2px(10, context);
    coinParams.weight = 1.0F;
    this.privilinCoinView.setSingleLine();
    this.privilinCoinView.setGravity(19);
    this.privilinCoinView.setMinHeight(CommonUtils.dip2px(35, context));
    this.privilinCoinView.setPadding(CommonUtils.dip2px(8, context), 0, CommonUtils.dip2px(8, context), 0);
    this.privilinCoinView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.privilinCoinView.setTextColor(-13421773);
    this.privilinCoinView.setFocusable(false);
    this.privilinCoinView.setBackgroundColor(-1);
    this.privilinCoinView.setTextSize(CommonUtils.scaleTextSize(7, context));
    this.privilinCoinView.setLayoutParams(coinParams);
    this.rechargeButton = new Button(context);
    this.rechargeButton.setId(1048583);
    LinearLayout.LayoutParams rechargeParams = new LinearLayout.LayoutParams(-2, -2);
    this.rechargeButton.setBackgroundColor(0);
    this.rechargeButton.setGravity(17);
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
    cardLayout.addView(accountRow);
    cardLayout.addView(divider);
    cardLayout.addView(coinRow);
    rootLayout.addView(titleView);
    rootLayout.addView(contentLayout);
    addView(rootLayout);
    // Shows zero until childDrawableStateChanged fills in the balance.
    this.privilinCoinView.setText("0.00");
    // One listener instance serves both buttons.
    AccountInfoClickListener clickListener = new AccountInfoClickListener(this, context);
    this.logoutButton.setOnClickListener(clickListener);
    this.rechargeButton.setOnClickListener(clickListener);
  }

  /**
   * Refreshes name and balance from the logged-in user whenever a child's drawable state changes.
   * With no user, the name is blank and the balance shows 0.00.
   */
  @Override
  public final void childDrawableStateChanged(View child)
  {
    super.childDrawableStateChanged(child);
    ZHUserInfo userInfo = ZHLoginManager.getUserInfo();
    if (userInfo != null)
    {
      if (userInfo.uid != null)
        this.accountNameView.setText(userInfo.uid);
      else
        this.accountNameView.setText("");
      // Two decimals, for example 12.5 becomes "12.50", with the default locale's decimal
      // separator.
      this.privilinCoinView.setText(String.format("%.2f", new Object[] { Float.valueOf(userInfo.getPrivilinMoney()) }));
    }
    else
    {
      this.accountNameView.setText("");
      this.privilinCoinView.setText("0.00");
    }
  }
}
