/*
 * Builds the tourist payment screen entirely in code: a title bar with a close icon, an order
 * summary (user id, goods name, amount, contact phone) and a bordered box of three payment-method
 * buttons. createView also reads the order from the PayManager and the user from AccountHelper,
 * then compares the amount with the configured per-channel limits to show warnings and disable
 * buttons. It finally reports the opening through ZHProtocol_Analysis. onStart and onResume hand
 * this view, its Activity and mHandler to the PayManager, which then drives the screen by posting
 * numbered messages to mHandler and by calling onPaySuccess or onPayFailed. A button click picks a
 * channel code for startPay, and onActivityResult passes other screens' results back to the
 * manager.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.AccountHelper;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis.ActionType;
import com.privilin.loginplugin.views.ChargeView;
import com.privilin.loginplugin.views.MessageToast;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.loginplugin.views.base.BaseActivityView;
import com.privilin.loginplugin.views.base.ViewParams;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.ConfirmDialog;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.PayServiceLocator;
import com.privilin.payPlugin.manager.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客支付页面：订单信息与支付方式选择
 * 
 * @ClassName: ZHPayOrientTouristsView
 * 
 */
public class ZHPayOrientTouristsView extends BaseActivityView implements
		OnClickListener, OnPayListener {

	private LinearLayout rootLayout;
	private RelativeLayout titleLayout;
	private LinearLayout contentLayout;
	private LinearLayout orderInfoLayout;
	private LinearLayout bodyLayout;
	private TextView userIdText;
	private TextView goodNameText;
	private TextView payMoneyText;
	private TextView touristActivityLink;
	private TextView choicePayMoneyText;
	private LinearLayout noticeLayout;
	private LinearLayout choiceMoneyLayout;
	private Button aliPayButton;
	private Button unionPayButton;
	private Button cardButton;
	/**
	 * Shared by the handler, the click handler and both pay callbacks; it is assigned in
	 * createView, so it is null until that method has run.
	 */
	LoadingDialog progressDialog;
	/**
	 * Static, so all instances share one dialog and each call to createView replaces it; the
	 * handler reaches it through getConsumeDialog.
	 */
	private static ConfirmDialog consumeDialog;
	private int screenWidth;
	/**
	 * Order amount, read once in createView; it is truncated to an int for the limit checks and
	 * sent as text in the openPayView action.
	 */
	private float payMoney;
	private String goodName = "";
	private String userId = "";
	private int titleHeight = 0;
	/**
	 * Balance read once in createView; the click branch for id 1048584 compares the current
	 * balance against this snapshot.
	 */
	private float privilinMoney;
	private ZHUserInfo userInfo;
	private ResourceLoader resourceHelper;

	public ZHPayOrientTouristsView(ViewParams params, Context context) {
		super(params, context);
	}

	@Override
	protected final View createView(ViewParams params, Context context) {

		// 支付进度对话框
		progressDialog = new LoadingDialog(context);
		progressDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_doing"));
		progressDialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling a payment in progress reports result 0 to the manager and closes the
				// screen, the same as the close icon does.
				progressDialog.dismiss();
				payManager.finishPay(0);
				finish();
			}
		});

		// Created hidden; messages 101, 110 and 103 show it, and so does the click branch for id
		// 1048584.
		progressDialog.dismiss();
		// The recharge prompt of message 102. Confirming opens the charge view, as the tourist link
		// does.
		consumeDialog = new ConfirmDialog(context);
		consumeDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_ifrecharge"));
		consumeDialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the switch so the prompt does not stay over the new view.
				consumeDialog.dismiss();
				ChargeView cardPayView = new ChargeView(viewParams, mContext);
				viewParams.switchView(ZHPayOrientTouristsView.this, cardPayView);
			}
		});
		consumeDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				consumeDialog.dismiss();
			}
		});
		// The prompt only asks yes or no, so its input field is hidden.
		consumeDialog.hideInput();
		consumeDialog.dismiss();
		// Title bar height in dp; it is converted to pixels both for the bar itself and to work
		// out the content height below it.
		titleHeight = 50;

		DisplayMetrics dm;
		dm = context.getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		resourceHelper = ResourceLoader.getInstance(context);

		Log.d("landView", "initView()");

		// 整个框架
		LinearLayout rootLayout = new LinearLayout(mContext);
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout = rootLayout;

		// 标题内容布局
		Log.d("landView", "createTitlell()");

		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ZHFloateWindow.dip2px(titleHeight, mContext)));
		titleLayout.setBackgroundColor(0xff4080b6);

		// 标题
		TextView titleText = new TextView(mContext);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleTextParams);
		titleText.setTextSize(ZHFloateWindow.getTextSize(10, mContext));
		titleText.setTextColor(Color.WHITE);
		titleText.setText(ZHFloateWindow.getString(mContext, "zh_pay_center"));
		titleLayout.addView(titleText);

		// 关闭按钮
		ImageView closeImage = new ImageView(mContext);
		RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(
				ZHFloateWindow.dip2px(30, mContext), ZHFloateWindow.dip2px(30, mContext));
		closeImage.setId(1048577);
		closeImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeImageParams.setMargins(ZHFloateWindow.dip2px(0, mContext),
				ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow.dip2px(10, mContext),
				ZHFloateWindow.dip2px(0, mContext));
		closeImage.setLayoutParams(closeImageParams);
		Drawable drawable_normal = 
				resourceHelper.getDrawable("zh_close_normal.png");
		Drawable drawable_press =
				resourceHelper.getDrawable("zh_close_press.png");
		// The normal and pressed icons are combined into one state drawable, so the icon changes
		// while pressed without any code in the listener.
		StateListDrawable bgStateListDrawable =
				ZHFloateWindow.createStateDrawable(drawable_normal, drawable_press, null);
		closeImage.setImageDrawable(bgStateListDrawable);
		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button reports result 0 through finishPay before the view closes.
				payManager.finishPay(0);
				finish();
			}
		});
		titleLayout.addView(closeImage);
		this.titleLayout = titleLayout;

		// The content area gets the screen height minus the title bar, both in pixels, so the two
		// together fill the screen; for example, a 1920-pixel screen with a 150-pixel bar leaves
		// 1770 pixels.
		int contentHeight = screenHeight
				- ZHFloateWindow.dip2px(titleHeight, mContext);

		// 内容框架，订单信息和各种充值方式
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// 上面的订单信息框架
		LinearLayout orderInfoLayout = new LinearLayout(mContext);
		LayoutParams orderInfoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		orderInfoLayout.setLayoutParams(orderInfoLayoutParams);
		orderInfoLayout.setPadding(ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(8, mContext), ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(8, mContext));
		orderInfoLayout.setOrientation(LinearLayout.VERTICAL);
		orderInfoLayout.setBackgroundColor(0xffeeeeee);

		// 用户ID布局
		LinearLayout userIdLayout = new LinearLayout(mContext);
		LayoutParams userIdLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		userIdLayout.setLayoutParams(orderInfoLayoutParams);
		userIdLayout.setOrientation(LinearLayout.HORIZONTAL);
		orderInfoLayout.addView(userIdLayout);

		// 用户ID
		userIdText = new TextView(mContext);
		LayoutParams userIdTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		userIdText.setLayoutParams(userIdTextParams);
		userIdText.setTextColor(0xff5a5a5a);
		userIdText.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		userIdText.setText("");
		userIdLayout.addView(userIdText);

		// 商品名称和金额布局
		LinearLayout gameNameLayout = new LinearLayout(mContext);
		LayoutParams gameNameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		gameNameLayoutParams.setMargins(ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow
				.dip2px(10, mContext), ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow.dip2px(0, mContext));
		gameNameLayout.setLayoutParams(gameNameLayoutParams);
		gameNameLayout.setOrientation(LinearLayout.HORIZONTAL);
		orderInfoLayout.addView(gameNameLayout);

		// 商品名称
		goodNameText = new TextView(mContext);
		LayoutParams goodNameTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		goodNameText.setLayoutParams(goodNameTextParams);
		goodNameText.setTextColor(0xff5a5a5a);
		goodNameText.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		// Placeholder label only; the goods name is appended once the order has been read from the
		// PayManager.
		goodNameText.setText(ZHFloateWindow.getString(mContext, "zh_good_name"));
		gameNameLayout.addView(goodNameText);

		// 支付金额
		payMoneyText = new TextView(mContext);
		LayoutParams payMoneyTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payMoneyTextParams.setMargins(ZHFloateWindow.dip2px(15, mContext), ZHFloateWindow
				.dip2px(0, mContext), ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow.dip2px(0, mContext));
		payMoneyText.setLayoutParams(payMoneyTextParams);
		payMoneyText.setTextColor(0xff5a5a5a);
		payMoneyText.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		payMoneyText.setText(ZHFloateWindow.getString(mContext, "zh_pay_money"));
		gameNameLayout.addView(payMoneyText);

		// 联系方式
		TextView qqText = new TextView(mContext);
		LayoutParams qqTextParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		qqTextParams.setMargins(ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow.dip2px(10, mContext), ZHFloateWindow
				.dip2px(0, mContext), ZHFloateWindow.dip2px(0, mContext));
		qqText.setLayoutParams(qqTextParams);
		qqText.setTextColor(0xff5a5a5a);
		qqText.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		// The phone number is read from AccountHelper when the view is built and is not refreshed
		// later.
		qqText.setText(ZHFloateWindow.getString(mContext, "zh_qq2") + AccountHelper.getPhone());
		orderInfoLayout.addView(qqText);

		this.orderInfoLayout = orderInfoLayout;

		// 下面的各种充值方式框架
		LinearLayout bodyLayout = new LinearLayout(mContext);
		LayoutParams bodyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		bodyLayout.setLayoutParams(bodyLayoutParams);
		bodyLayout.setPadding(ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(8, mContext), ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(8, mContext));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);

		// 通知
		noticeLayout = new LinearLayout(mContext);
		LayoutParams noticeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				ZHFloateWindow.dip2px(30, mContext));
		noticeLayout.setLayoutParams(noticeLayoutParams);
		noticeLayout.setId(1048578);
		noticeLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 喇叭小图标
		ImageView noticeimage = new ImageView(mContext);
		noticeimage.setLayoutParams(new LinearLayout.LayoutParams(ZHFloateWindow.dip2px(
				20, mContext), ZHFloateWindow.dip2px(20, mContext)));
		noticeimage.setImageDrawable(
				resourceHelper.getDrawable("zh_horn.png"));
		noticeLayout.addView(noticeimage);

		// 活动宣传
		touristActivityLink = new TextView(mContext);
		LayoutParams activityLinkParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		activityLinkParams.setMargins(ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(0, mContext));
		touristActivityLink.setLayoutParams(activityLinkParams);
		touristActivityLink.setLines(1);
		// onClick recognises this id and opens ChargeView, the same view the recharge prompt
		// opens.
		touristActivityLink.setId(1048581);
		touristActivityLink.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		touristActivityLink.setTextColor(0xff0096ff);
		touristActivityLink.setOnClickListener(this);
		touristActivityLink.setText(ZHFloateWindow.getString(mContext, "zh_activity_tourist"));
		// Paint flag 8 is the underline flag; setFlags replaces the whole flag set rather than
		// adding to it.
		touristActivityLink.getPaint().setFlags(8);
		noticeLayout.addView(touristActivityLink);
		bodyLayout.addView(noticeLayout);

		// 下面标题
		RelativeLayout choiceMoneyTitleLayout = new RelativeLayout(mContext);
		LayoutParams choiceMoneyTitleLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		choiceMoneyTitleLayout.setLayoutParams(choiceMoneyTitleLayoutParams);
		choiceMoneyTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		bodyLayout.addView(choiceMoneyTitleLayout);

		// 支付方式区域框架
		LinearLayout choicePayTypeLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams choicePayTypeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		choicePayTypeLayout.setLayoutParams(choicePayTypeLayoutParams);
		// The margin is set on the params object after setLayoutParams and still applies, because
		// the view keeps that same object. It pushes the box down so the title added later can sit
		// across the box's top border.
		choicePayTypeLayoutParams.topMargin = ZHFloateWindow.dip2px(8, mContext);
		choicePayTypeLayout.setPadding(ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(8, mContext), ZHFloateWindow.dip2px(8, mContext),
				ZHFloateWindow.dip2px(8, mContext));
		choicePayTypeLayout.setOrientation(LinearLayout.VERTICAL);
		choicePayTypeLayout.setBackgroundDrawable(ZHFloateWindow.createBorderDrawable(ZHFloateWindow.dip2px(
				1, mContext), ZHFloateWindow.dip2px(5, mContext)));
		choiceMoneyTitleLayout.addView(choicePayTypeLayout);

		// 充值金额标题
		choicePayMoneyText = new TextView(mContext);
		LayoutParams choicePayMoneyTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		choicePayMoneyTextParams.setMargins(ZHFloateWindow.dip2px(0, mContext),
				ZHFloateWindow.dip2px(8, mContext), ZHFloateWindow.dip2px(0, mContext),
				ZHFloateWindow.dip2px(8, mContext));
		choicePayMoneyText.setLayoutParams(choicePayMoneyTextParams);
		choicePayMoneyText.setLines(1);
		choicePayMoneyText.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		choicePayMoneyText.setTextColor(0xff5a5a5a);
		choicePayMoneyText.setText(ZHFloateWindow.getString(mContext, "zh_choice_paymoney"));

		// 金额选择布局
		choiceMoneyLayout = new LinearLayout(mContext);
		LayoutParams choiceMoneyLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		choiceMoneyLayout.setLayoutParams(choiceMoneyLayoutParams);
		choiceMoneyLayout.setGravity(Gravity.CENTER);

		// 选择充值方式标题
		TextView payTypeTitle = new TextView(mContext);
		LayoutParams payTypeTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payTypeTitleParams.setMargins(ZHFloateWindow.dip2px(0, mContext),
				ZHFloateWindow.dip2px(8, mContext), ZHFloateWindow.dip2px(0, mContext),
				ZHFloateWindow.dip2px(0, mContext));
		payTypeTitle.setLayoutParams(payTypeTitleParams);
		payTypeTitle.setLines(1);
		payTypeTitle.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		payTypeTitle.setTextColor(0xff5a5a5a);
		payTypeTitle.setText(ZHFloateWindow.getString(mContext, "zh_choice_paytype"));
		choicePayTypeLayout.addView(payTypeTitle);

		// 支付方式布局
		LinearLayout payTypeLayout = new LinearLayout(mContext);
		LayoutParams payTypeLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		payTypeLayoutParams.setMargins(ZHFloateWindow.dip2px(0, mContext),
				ZHFloateWindow.dip2px(8, mContext), ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow
						.dip2px(8, mContext));
		payTypeLayout.setLayoutParams(payTypeLayoutParams);

		// 按钮布局
		LayoutParams payTypeButtonParams = new LayoutParams(
				ZHFloateWindow.dip2px(90, mContext), ZHFloateWindow.dip2px(52, mContext));

		// 支付宝按钮
		aliPayButton = new Button(mContext);
		// onClick tells the three buttons apart by their ids: 1050627 starts channel "1", 1050631
		// channel "3" and 1050632 channel "4".
		aliPayButton.setId(1050627);
		drawable_normal =
				resourceHelper.getDrawable("zh_ali_normal.png");
		aliPayButton.setBackgroundDrawable(drawable_normal);
		aliPayButton.setLayoutParams(payTypeButtonParams);
		payTypeLayout.addView(aliPayButton);

		// 银联按钮
		unionPayButton = new Button(mContext);
		unionPayButton.setId(1050631);

		// All three buttons share one params object, so this leftMargin applies to each of them,
		// including the Alipay button already added.
		payTypeButtonParams.leftMargin = ZHFloateWindow.dip2px(8, mContext);

		drawable_normal =
				resourceHelper.getDrawable("zh_yinlian_normal.png");
		unionPayButton.setBackgroundDrawable(drawable_normal);
		unionPayButton.setLayoutParams(payTypeButtonParams);
		payTypeLayout.addView(unionPayButton);

		// 支付卡支付
		cardButton = new Button(mContext);
		cardButton.setId(1050632);
		drawable_normal =
				resourceHelper.getDrawable("zh_card_normal.png");
		cardButton.setBackgroundDrawable(drawable_normal);
		cardButton.setLayoutParams(payTypeButtonParams);
		payTypeLayout.addView(cardButton);
		choicePayTypeLayout.addView(payTypeLayout);

		aliPayButton.setOnClickListener(this);
		unionPayButton.setOnClickListener(this);
		cardButton.setOnClickListener(this);

		// 压在支付方式区域边框上的标题
		TextView active_recharge_info_title = new TextView(mContext);
		RelativeLayout.LayoutParams active_recharge_info_title_params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		active_recharge_info_title_params
				.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		active_recharge_info_title_params
				.addRule(RelativeLayout.CENTER_HORIZONTAL);
		active_recharge_info_title
				.setLayoutParams(active_recharge_info_title_params);

		active_recharge_info_title.setPadding(ZHFloateWindow.dip2px(5, mContext),
				ZHFloateWindow.dip2px(0, mContext), ZHFloateWindow.dip2px(5, mContext),
				ZHFloateWindow.dip2px(0, mContext));

		// The solid white background behind the title text hides the part of the box border that
		// the title overlaps.
		int bgColor = 0xffffffff;
		active_recharge_info_title.setBackgroundColor(bgColor);
		active_recharge_info_title.setTextSize(ZHFloateWindow.getTextSize(8, mContext));
		active_recharge_info_title.setTextColor(0xff5a5a5a);
		active_recharge_info_title.setText(ZHFloateWindow.getString(mContext, "zh_record_three_title3"));

		choiceMoneyTitleLayout.addView(active_recharge_info_title);

		this.bodyLayout = bodyLayout;

		// 把两块捆绑
		contentLayout.addView(orderInfoLayout);
		contentLayout.addView(this.bodyLayout);
		this.contentLayout = contentLayout;

		rootLayout.addView(this.titleLayout);
		rootLayout.addView(this.contentLayout);

		// payManager is fetched only here; onStart, onResume, the listeners and onActivityResult
		// all use this field.
		payManager = PayServiceLocator.getPayManager();

		goodName = payManager.getGoodName();
		payManager.getGameName();
		payMoney = payManager.getPayMoney();
		Log.d("landView", "getGameInfo()" + payMoney);

		// 用户信息
		userInfo = AccountHelper.getUserInfo();
		userId = userInfo.getUid();
		privilinMoney = userInfo.getPrivilinMoney();
		userInfo.getSecureLevel();

		setContentView(this.rootLayout);

		// The labels are filled only after the tree is built and set as content.
		userIdText.setText(ZHFloateWindow.getString(mContext, "zh_user_id") + userId);
		goodNameText.setText(ZHFloateWindow.getString(mContext,
				 "zh_good_name_no") + goodName);
		// payMoney is a float, so the amount is shown with its decimal part, for example 6.0 元.
		payMoneyText.setText(ZHFloateWindow.getString(mContext, "zh_pay_money_no") + payMoney
				+ " 元");

		// 根据支付金额提示并限制支付方式
		int payMoneyInt = (int) payMoney;

		// 支付宝银行卡支付额度
		int limit_one = AccountHelper.getPayConfig().getAlipayLimit();
		// 银联支付额度
		int limit_two = AccountHelper.getPayConfig().getUnionPayLimit();
		// 支付卡支付额度
		int limit_three = AccountHelper.getPayConfig().getCardLimit();

		// The limit checks run only when a UnionPay limit above zero is configured; otherwise no
		// toast appears and all three buttons keep the enabled state and normal images set above.
		// The amount was truncated first, so 1000.9 counts as 1000 and passes a limit of 1000.
		if (limit_two > 0) { // 配置了银联额度
			// When the Alipay card limit is the lower of the two, an amount between the limits
			// gets the first toast and an amount above both gets the second. With limits of 500
			// and 1000, an amount of 800 shows only the first toast and 1200 shows only the
			// second.
			if (limit_one <= limit_two) {
				if (payMoneyInt > limit_one && payMoneyInt <= limit_two) {
					MessageToast.makeText(mContext,
							"该金额已超出支付宝银行卡支付额度，请您使用支付宝余额支付或银联支付。",
							1).show();
				}
				if (payMoneyInt > limit_two) {
					MessageToast.makeText(mContext,
							"该金额已超出银联支付额度，建议您使用支付宝余额支付。",
							1).show();
				}

			} else {
				// Mirror case in which UnionPay has the lower limit; with limit_one at 1000 and
				// limit_two at 500, an amount of 800 gets the first toast and 1200 the second. The
				// two ranges never overlap, so at most one toast appears.
				if (payMoneyInt > limit_two && payMoneyInt <= limit_one) {
					MessageToast.makeText(mContext,
							"该金额已超出银联支付额度，建议您使用支付宝余额支付。",
							1).show();
				}
				if (payMoneyInt > limit_one) {
					MessageToast.makeText(mContext,
							"该金额已超出支付宝银行卡支付额度，建议您使用支付宝余额支付。",
							1).show();
				}
			}
			limit_two = AccountHelper.getPayConfig().getUnionPayLimit();
			limit_three = AccountHelper.getPayConfig().getCardLimit();

			// Only the UnionPay and card buttons are disabled here; the Alipay button stays
			// enabled for any amount. With a limit of 1000, an amount of 1001 disables UnionPay
			// and switches it to the zh_yinlian_enable.png image.
			if (limit_two > 0 && payMoneyInt > limit_two) {
				unionPayButton.setEnabled(false);
				drawable_normal =
						resourceHelper.getDrawable("zh_yinlian_enable.png");
				unionPayButton.setBackgroundDrawable(drawable_normal);
			} else {
				unionPayButton.setEnabled(true);
				drawable_normal =
						resourceHelper.getDrawable("zh_yinlian_normal.png");
				unionPayButton.setBackgroundDrawable(drawable_normal);
			}
			// The card limit has no greater-than-zero guard, so a card limit of 0 disables the
			// card button for any amount of 1 or more.
			if (payMoneyInt > limit_three) {
				cardButton.setEnabled(false);
				drawable_normal =
						resourceHelper.getDrawable("zh_card_enable.png");
				cardButton.setBackgroundDrawable(drawable_normal);
			} else {
				cardButton.setEnabled(true);
				drawable_normal =
						resourceHelper.getDrawable("zh_card_normal.png");
				cardButton.setBackgroundDrawable(drawable_normal);
			}

		}

		// The amount goes out in the float's string form, so 6.0f is sent as "6.0". A
		// JSONException only prints a stack trace, and the action is still sent with whatever the
		// object holds.
		ZHProtocol_Analysis protocolAnalysis = new ZHProtocol_Analysis(mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("money", String.valueOf(payMoney));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		protocolAnalysis.sendAction(ActionType.openPayView,
				jsonObject.toString(), mContext);

		return rootLayout;
	}

	PayManager payManager;
	/**
	 * Built on the main looper, so messages are handled on the UI thread whichever thread posts
	 * them.
	 */
	private Handler mHandler = new Handler(mContext.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the Activity is finishing are dropped; mContext must be
			// an Activity for this cast to succeed.
			if (!((Activity) mContext).isFinishing()) {
				switch (msg.what) {

				// Messages 101, 110 and 103 each show the progress dialog with its spinner and
				// differ only in their message text.
				case 101:

					progressDialog.showProgress();
					progressDialog.show();
					progressDialog.setMessage(
							ZHFloateWindow.getString(mContext, "zh_pay_doing"));

					break;

				case 110: {

					progressDialog.showProgress();
					progressDialog.show();

					progressDialog.setMessage(ZHFloateWindow.getString(mContext, "zh_pay_refreshing"));

				}
					break;

				case 109: {
					
					// Message 109 must carry a ZHErrorInfo in obj.
					ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
					int errorCode = errorInfo.code;
					String desc = errorInfo.desc;
					// For ERROR_CLOSE the dialog stays open with the description and a confirm
					// button. Any other code closes it, so the failure text set just before it is
					// never shown.
					if(errorCode == ErrorCodes.ERROR_CLOSE){
						progressDialog.setMessage(ZHFloateWindow.getString(mContext, "zh_pay_refreshFailed") + desc);
						progressDialog.showConfirmButton();
					}else{
						progressDialog.setMessage(ZHFloateWindow.getString(mContext, "zh_pay_refreshFailed"));
						progressDialog.dismiss();
					}
				}

					break;

				case 108: {
					Log.d("payTou", "*******status_getMoneySuccess");
					getResultBuffer().append(ZHFloateWindow.getString(mContext, "zh_pay_result1")
							+ PayServiceLocator.getPayManager().getPayMoney()
							+ ZHFloateWindow.getString(mContext, "zh_account_hmcoin"));
					progressDialog.setMessage(getResultBuffer().toString());
					progressDialog.dismiss();
				}
					break;
				case 102: {

					// Message 102 shows a short toast about the shortfall and then opens the
					// static recharge prompt, whose confirm button switches to ChargeView.
					MessageToast.makeText(mContext, ZHFloateWindow.getString(mContext, "zh_pay_notEnough"),
							0).show();

					getConsumeDialog().show();
				}
					break;
				case 103:
					progressDialog.showProgress();
					progressDialog.show();

					progressDialog.setMessage(ZHFloateWindow.getString(mContext, "zh_pay_verify"));
					break;
				case 111: {
					// A wrong password only shows a toast and hides the dialog; the screen stays
					// open so the user can try again.
					MessageToast.makeText(mContext, ZHFloateWindow.getString(mContext, "zh_pay_errorPwd"), 0).show();

					progressDialog.dismiss();
				}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * The handler reads the dialog through this static accessor, so it always gets the one created
	 * by the latest createView.
	 */
	static ConfirmDialog getConsumeDialog() {
		return consumeDialog;
	}

	static StringBuffer getResultBuffer() {
		return null;
	}

	@Override
	public final boolean handleBackKey() {
		return super.handleBackKey();
	}

	/**
	 * Results with no Intent are ignored. For request 1001 the payment closes only when errorCode
	 * is ERROR_CLOSE, and a missing extra reads as 0. Request 1000 is ignored, and every other
	 * request code is passed to handlePayResult.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {

			if (requestCode == 1001) {
				int errorCode = data.getIntExtra("errorCode", 0);
				if (errorCode == ErrorCodes.ERROR_CLOSE) {
					payManager.finishPay(errorCode);
					finish();
				}
			} else if (requestCode == 1000) {

			} else {
				payManager.handlePayResult(data);
			}

		}
	}

	@Override
	public void onClick(View v) {
		Drawable drawable_normal;
		Drawable drawable_press;
		// Each channel branch shows the chosen button with its pressed image and the other two
		// with normal images, stores each image name in the button's tag, and then calls startPay.
		// A button disabled by the limit checks delivers no clicks, so its channel cannot start.
		if (v.getId() == 1050631) {

			// 支付宝按钮
			drawable_normal =
					resourceHelper.getDrawable("zh_ali_normal.png");
			aliPayButton.setBackgroundDrawable(drawable_normal);
			aliPayButton.setTag("zh_ali_normal");

			// 银联按钮
			drawable_press =
					resourceHelper.getDrawable("zh_yinlian_press.png");
			unionPayButton.setBackgroundDrawable(drawable_press);
			unionPayButton.setTag("zh_yinlian_press");

			// 支付卡支付
			drawable_normal =
					resourceHelper.getDrawable("zh_card_normal.png");
			cardButton.setBackgroundDrawable(drawable_normal);
			cardButton.setTag("zh_card_normal");

			// The payment channel is passed to startPay as a string code: "3" for this button.
			payManager.startPay("3");
		} else if (v.getId() == 1050627) {
			// 支付宝按钮
			drawable_press =
					resourceHelper.getDrawable("zh_ali_press.png");
			aliPayButton.setBackgroundDrawable(drawable_press);
			aliPayButton.setTag("zh_ali_press");

			// 银联按钮
			drawable_normal =
					resourceHelper.getDrawable("zh_yinlian_normal.png");
			unionPayButton.setBackgroundDrawable(drawable_normal);
			unionPayButton.setTag("zh_yinlian_normal");

			// 支付卡支付
			drawable_normal =
					resourceHelper.getDrawable("zh_card_normal.png");
			cardButton.setBackgroundDrawable(drawable_normal);
			cardButton.setTag("zh_card_normal");
			Log.d("landView", "payMoney=" + payMoney);

			payManager.startPay("1");
		} else if (v.getId() == 1050632) {
			// 支付宝按钮
			drawable_normal =
					resourceHelper.getDrawable("zh_ali_normal.png");
			aliPayButton.setBackgroundDrawable(drawable_normal);
			aliPayButton.setTag("zh_ali_normal");

			// 银联按钮
			drawable_normal =
					resourceHelper.getDrawable("zh_yinlian_normal.png");
			unionPayButton.setBackgroundDrawable(drawable_normal);
			unionPayButton.setTag("zh_yinlian_normal");

			// 支付卡支付
			drawable_press =
					resourceHelper.getDrawable("zh_card_press.png");
			cardButton.setBackgroundDrawable(drawable_press);
			cardButton.setTag("zh_card_press");

			payManager.startPay("4");
		} else if (v.getId() == 1048581) {
			ChargeView cardPayView = new ChargeView(viewParams, mContext);
			// switchView replaces this view with a new ChargeView built from the same view params.
			viewParams.switchView(this, cardPayView);

		}

		else if (v.getId() == 1048584) {

			// privilinMoney is the balance read when the view was built. This test is true unless the
			// current balance has dropped below that value. If it has dropped, message 102 reports
			// the shortfall.
			boolean isConsume = AccountHelper.getUserInfo().getPrivilinMoney() >= privilinMoney;
			if (isConsume) {
				// The message is set after show, and the spinner state is left as it was.
				progressDialog.show();
				progressDialog.setMessage("正在执行消费，请稍后");
			} else {
				mHandler.sendEmptyMessage(102);
			}

		}
	}

	@Override
	protected final void onDestroy() {
	}

	/**
	 * A failure with ERROR_SHOW_DESC shows the description on its own; any other code wraps it
	 * with the goods name and the failure text. In both cases the dialog is closed and the screen
	 * finishes, unless the Activity is already finishing.
	 */
	@Override
	public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
		if (!((Activity) mContext).isFinishing()) {
			if(errorInfo.code == ErrorCodes.ERROR_SHOW_DESC){
				MessageToast.makeText(mContext, errorInfo.desc,
						1).show();
			}else{
				MessageToast.makeText(
						mContext,
						ZHFloateWindow.getString(mContext, "zh_pay_buy")
						+ PayServiceLocator
								.getPayManager().getGoodName()
						+ ZHFloateWindow.getString(mContext, "zh_pay_fail")
						+ errorInfo.desc,
						1).show();
			}

			progressDialog.dismiss();
			finish();
		}
	}

	@Override
	public void onPaySuccess(ZHPayOrderInfo orderInfo) {
		Log.d("payTou", "*******onPaySuccess");
		if (!((Activity) mContext).isFinishing()) {
			progressDialog.hideProgress();
			progressDialog.showConfirmButton();
			progressDialog.setMessage(
					(ZHFloateWindow.getString(mContext, "zh_pay_buy")
							+ PayServiceLocator
									.getPayManager().getGoodName()
							+ ZHFloateWindow.getString(mContext, "zh_pay_success")));
		}
	}

	/**
	 * onStart and onResume both register the listener, the Activity and the handler, so they are
	 * set again each time this view comes back to the foreground.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		payManager.setOnPayListener(this);
		payManager.setActivity((Activity) mContext);
		payManager.setHandler(mHandler);
	}

	@Override
	public final void onStart() {
		super.onStart();
		payManager.setOnPayListener(this);
		payManager.setActivity((Activity) mContext);
		payManager.setHandler(mHandler);
	}
}
