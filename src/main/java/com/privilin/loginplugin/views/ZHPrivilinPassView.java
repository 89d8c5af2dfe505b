/*
 * Builds a password-management panel in code: a bold centered title sits above a vertically
 * centered column of three buttons for changing the password, secure management and consume
 * records. Every constructor calls initView, which skips building when children already exist and
 * calls ZHPassHelper.init before creating any views. The three buttons share one PassClickListener
 * built with this view and the context. The PassListener field is stored before initView runs and
 * stays null when the Context-only constructor is used.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.CommonUtils;
import com.privilin.loginplugin.helper.ZHPassHelper;
import com.privilin.loginplugin.views.callback.PassListener;

public final class ZHPrivilinPassView extends LinearLayout
{
  private Button consumeRecordButton;
  private Button modifyPasswordButton;
  private Button secureManageButton;
  /**
   * Set by the constructors before initView; the Context-only constructor leaves it null.
   */
  PassListener listener;

  public ZHPrivilinPassView(Context context)
  {
    super(context);
    initView(context);
  }

  public ZHPrivilinPassView(PassListener listener, Context context)
  {
    super(context);
    this.listener = listener;
    initView(context);
  }

  public ZHPrivilinPassView(PassListener listener, Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.listener = listener;
    initView(context);
  }

  public ZHPrivilinPassView(PassListener listener, Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    this.listener = listener;
    initView(context);
  }

  private void initView(Context context)
  {
    // Building only on an empty view prevents a second title and button column from being added.
    if (getChildCount() != 0)
      return;
    // ZHPassHelper is initialized only when the layout is actually built, not when the early
    // return is taken.
    ZHPassHelper.init(context);
    RelativeLayout rootLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    rootLayout.setLayoutParams(rootParams);
    TextView titleView = new TextView(context);
    titleView.setId(1048577);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    titleParams.topMargin = CommonUtils.dip2px(25, context);
    titleParams.bottomMargin = CommonUtils.dip2px(10, context);
    titleView.setTextColor(-13421773);
    titleView.setTextSize(CommonUtils.scaleTextSize(9, context));
    titleView.getPaint().setFakeBoldText(true);
    titleView.setText(CommonUtils.getString(context, "zh_hmpass_title"));
    titleView.setLayoutParams(titleParams);
    LinearLayout buttonLayout = new LinearLayout(context);
    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // BELOW is tied to the title id 1048577, so both values must match.
    buttonLayoutParams.addRule(RelativeLayout.BELOW, 1048577);
    buttonLayout.setOrientation(LinearLayout.VERTICAL);
    buttonLayout.setGravity(Gravity.CENTER);
    buttonLayout.setLayoutParams(buttonLayoutParams);
    this.modifyPasswordButton = new Button(context);
    // The three buttons get distinct fixed ids from 1048578 to 1048580, while the title keeps
    // 1048577.
    this.modifyPasswordButton.setId(1048578);
    // The first button has its own params with no top margin, so it sits at the top of the
    // centered column.
    LinearLayout.LayoutParams modifyPasswordParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(200, context), CommonUtils.dip2px(38, context));
    this.modifyPasswordButton.setTextSize(CommonUtils.scaleTextSize(8, context));
    // All three buttons use the same pair of ARGB colors for their pressed-state background.
    this.modifyPasswordButton.setBackgroundDrawable(CommonUtils.createPressedDrawable(-11172413, -11622922));
    this.modifyPasswordButton.setTextColor(Color.WHITE);
    this.modifyPasswordButton.getPaint().setFakeBoldText(true);
    this.modifyPasswordButton.setGravity(Gravity.CENTER);
    this.modifyPasswordButton.setText(CommonUtils.getString(context, "zh_hmpass_modifypwd"));
    this.modifyPasswordButton.setLayoutParams(modifyPasswordParams);
    this.secureManageButton = new Button(context);
    this.secureManageButton.setId(1048579);
    // These params carry a 10-unit top margin and are shared by the secure-manage and
    // consume-record buttons, so editing them changes both.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(200, context), CommonUtils.dip2px(38, context));
    buttonParams.topMargin = CommonUtils.dip2px(10, context);
    this.secureManageButton.setTextSize(CommonUtils.scaleTextSize(8, context));
    this.secureManageButton.setBackgroundDrawable(CommonUtils.createPressedDrawable(-11172413, -11622922));
    this.secureManageButton.setTextColor(Color.WHITE);
    this.secureManageButton.getPaint().setFakeBoldText(true);
    this.secureManageButton.setGravity(Gravity.CENTER);
    this.secureManageButton.setText(CommonUtils.getString(context, "zh_hmpass_secureManage"));
    this.secureManageButton.setLayoutParams(buttonParams);
    this.consumeRecordButton = new Button(context);
    this.consumeRecordButton.setId(1048580);
    this.consumeRecordButton.setTextSize(CommonUtils.scaleTextSize(8, context));
    this.consumeRecordButton.setBackgroundDrawable(CommonUtils.createPressedDrawable(-11172413, -11622922));
    this.consumeRecordButton.setTextColor(Color.WHITE);
    this.consumeRecordButton.getPaint().setFakeBoldText(true);
    this.consumeRecordButton.setGravity(Gravity.CENTER);
    this.consumeRecordButton.setText(CommonUtils.getString(context, "zh_hmpass_consumeRecord"));
    this.consumeRecordButton.setLayoutParams(buttonParams);
    buttonLayout.addView(this.modifyPasswordButton);
    buttonLayout.addView(this.secureManageButton);
    buttonLayout.addView(this.consumeRecordButton);
    // The title is added before the column; the column's BELOW rule fixes its position under the
    // title.
    rootLayout.addView(titleView);
    rootLayout.addView(buttonLayout);
    addView(rootLayout);
    // One listener instance handles all three buttons and receives this view and the context.
    PassClickListener clickListener = new PassClickListener(this, context);
    this.modifyPasswordButton.setOnClickListener(clickListener);
    this.secureManageButton.setOnClickListener(clickListener);
    this.consumeRecordButton.setOnClickListener(clickListener);
  }
}
