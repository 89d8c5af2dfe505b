/*
 * Builds and runs a payment screen for one order. createContentView takes the pay, recharge and
 * activity managers from PayPluginManager, registers this screen as pay listener and its handler
 * as callback handler, prepares three dialogs, and lays out the order, balance and method rows in
 * code. The four method buttons keep the current choice in their tags. When pay now is tapped,
 * onClick reads those tags and opens the password dialog, sends message 102 to the handler, starts
 * a pay call, or pushes a card screen. Results return through onPaySuccess and onPayFailed, which
 * show the busy dialog with a message, and through onActivityResult, which routes returned intents
 * to payManager.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.PayPluginManager;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.ActivityFetcher;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.ReChargeManager;
import com.privilin.payPlugin.utils.PayType;

/**
 * Payment screen. It shows the order, the balance and four payment methods (Privilin balance, Alipay,
 * UnionPay, card). It listens for its own clicks, for activity notices and for pay results.
 */
public final class RechargeView extends BaseScreen implements View.OnClickListener, OnGetActivityListener, OnPayListener{
	/**
	 * Every view field is created in createContentView, not in the constructor, so it stays null
	 * until that method has run; each of the eight buttons gets an id from 1048577 to 1048584 that
	 * onClick switches on.
	 */
	private Button payNowButton;
	private ImageButton closeButton;
	private Button rechargeButton;
	/**
	 * hmButton, aliButton, yinlianButton and cardButton form a single-choice group; their tags,
	 * not their drawables, record which one is chosen.
	 */
	private Button hmButton;
	private Button aliButton;
	private Button yinlianButton;
	private Button cardButton;
	private Button refreshButton;
	private TextView cashAmountView;
	private TextView coinAmountView;
	/**
	 * Shows the Privilin balance from ZHLoginSDK's user info; it is rewritten in
	 * createContentView, onResume and onPaySuccess.
	 */
	TextView balanceView;
	private TextView orderTitleView;
	private TextView rechargeToView;
	private TextView hmAccountView;
	private TextView noticeView;
	/**
	 * Taken from PayPluginManager.getPaymentManager(); it supplies the good price and the good and
	 * game names, runs pay calls and balance requests, and calls this screen back as a listener.
	 */
	PayManager payManager;
	
	/**
	 * Taken from PayPluginManager.getOrderManager(); here it is used only to fetch the activity
	 * notice, which comes back through onGetSuccess or onGetFailed.
	 */
	private ActivityFetcher orderManager;
	private String amountText;
	/**
	 * A PayMessageHandler on the main looper; payManager gets it as its callback handler, and
	 * onClick sends it message 102.
	 */
	private Handler mHandler;
	private ResourceLoader resources;
	private LinearLayout rootLayout;
	/**
	 * Password dialog that onClick shows when the balance covers the price; its confirm goes to
	 * PasswordSubmitListener and its cancel to CancelClickListener.
	 */
	PasswordDialog confirmDialog;
	/**
	 * Same dialog class with the password input hidden and a recharge question as message; confirm
	 * goes to ActionClickListener, cancel to DismissClickListener.
	 */
	PasswordDialog rechargeDialog;
	/**
	 * Result dialog: built hidden, then shown with buttons and a success or failure message by the
	 * pay callbacks.
	 */
	ProgressDialog busyDialog;
	/**
	 * Taken from PayPluginManager.getSessionManager(); here it only starts a recharge when the
	 * recharge button is tapped.
	 */
	ReChargeManager paymentManager;

	public RechargeView(ScreenManager screenManager, Context context) {
		super(screenManager, context);
	}
	
	@Override
	protected final View createContentView(ScreenManager screenManager, Context ctx) {
		// The handler is built first because payManager receives it as callback handler a few
		// lines on; its main looper means its messages are handled on the UI thread.
		this.mHandler = new PayMessageHandler(this, ctx.getMainLooper(), ctx);
		this.resources = ResourceLoader.getInstance(ctx);
		this.payManager = PayPluginManager.getPaymentManager();
		this.paymentManager = PayPluginManager.getSessionManager();
		this.orderManager = PayPluginManager.getOrderManager();
		
		payManager.setCallbackHandler(mHandler);
		// The cast needs ctx to be an Activity, or it throws ClassCastException; onClick, the pay
		// callbacks and onResult handling also cast the field context to Activity.
		payManager.setPayActivity((Activity) ctx);
		// amountText is the price of the order given to startPay. The balance is checked against
		// it in onClick. It is also shown in both amount labels at the end of this method.
		this.amountText = new StringBuilder(String.valueOf(payManager.getGoodPrice())).toString();
		// Registers this screen for onPaySuccess and onPayFailed before any pay can be started
		// from onClick.
		payManager.addListener(this);
	
		// Built and dismissed here so it exists before any pay callback arrives; each callback
		// replaces the message set here.
		this.busyDialog = new ProgressDialog(ctx);
		busyDialog.setMessage(PayUtils.getLocalizedString(ctx, "zh_pay_doing"));
		busyDialog.setConfirmListener(new ConfirmClickListener(this));
		busyDialog.dismiss();
		
		this.confirmDialog = new PasswordDialog(ctx);
		// The confirm dialog's message is the user's uid. ZHLoginSDK.getInstance().getUserInfo() must be
		// non-null when this screen is created.
		this.confirmDialog.setMessage(ZHLoginSDK.getInstance().getUserInfo().uid);
		this.confirmDialog.setConfirmClickListener(new PasswordSubmitListener(this, ctx));
		this.confirmDialog.setCancelClickListener(new CancelClickListener(this));
		this.confirmDialog.dismiss();
		
		this.rechargeDialog = new PasswordDialog(ctx);
		this.rechargeDialog.setMessage(PayUtils.getLocalizedString(ctx, "zh_pay_ifrecharge"));
		this.rechargeDialog.setConfirmClickListener(new ActionClickListener(this, ctx));
		this.rechargeDialog.setCancelClickListener(new DismissClickListener(this));
		// Hiding only the password input turns this PasswordDialog into a plain confirm or cancel
		// prompt.
		this.rechargeDialog.hidePasswordInput();
		this.rechargeDialog.dismiss();
		
		// Each of these three params objects is handed to several views, so any change to one,
		// such as a margin, reaches every view that uses it.
		LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		this.rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(matchParams);
		
		// The scroll view holds the whole form so it can scroll when taller than the display;
		// scroll bars are hidden and it carries the white rounded background.
		ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createWhiteRoundRectDrawable());
        scrollView.setLayoutParams(matchParams);
        
        rootLayout.addView(scrollView);
        
        LinearLayout mainLayout = new LinearLayout(context);
		// mainLayout is the scroll view's only child, so it takes FrameLayout params and wraps its
		// height; the 25dp bottom padding leaves space under the last divider.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.setPadding(0, 0, 0,
				PayUtils.dipToPx(25, context));
		
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(params);
		scrollView.addView(mainLayout);
		
		RelativeLayout title = new RelativeLayout(context);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(50, context));
		// The close button's background further down uses this same colour, so the button sits
		// flush on the bar.
		title.setBackgroundColor(0xff4080b6);
		title.setLayoutParams(titleParams);
		
		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setText(PayUtils.getLocalizedString(context, "zh_pay_order"));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(PayUtils.spToPx(10, context));
		titleView.setLayoutParams(titleTextParams);
		
		closeButton = new ImageButton(context);
		// onClick recognises the close button by this id.
		closeButton.setId(1048577);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				PayUtils.dipToPx(15, context),
				PayUtils.dipToPx(15, context));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.rightMargin = PayUtils.dipToPx(30, context);
		closeButton.setBackgroundColor(0xff4080b6);
		closeButton.setImageDrawable(resources.getDrawable("zh_close_blue_normal.png"));
		closeButton.setLayoutParams(closeParams);
		
		title.addView(titleView);
		title.addView(closeButton);
		
		//订单信息栏
		orderTitleView = new TextView(context);
		orderTitleView.setText(PayUtils.getLocalizedString(context, "zh_pay_orderTitle"));
		orderTitleView.setTextColor(0xff333333);
		orderTitleView.setPadding(PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context));
		orderTitleView.setLayoutParams(wrapParams);
		
		ImageView line = new ImageView(context);
		line.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));
		line.setLayoutParams(fullWidthParams);
		
		
		rechargeToView = new TextView(context);
		rechargeToView.setText(PayUtils.getLocalizedString(context, "zh_pay_rechargeTo"));
		rechargeToView.setTextColor(0xff333333);
		rechargeToView.setPadding(PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context));
		rechargeToView.setLayoutParams(wrapParams);
		
		ImageView line2 = new ImageView(context);
		line2.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));
		line2.setLayoutParams(fullWidthParams);
		
		hmAccountView = new TextView(context);
		hmAccountView.setText(PayUtils.getLocalizedString(context, "zh_pay_hmaccout"));
		hmAccountView.setTextColor(0xff333333);
		hmAccountView.setPadding(PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context));
		hmAccountView.setLayoutParams(wrapParams);
		
		ImageView line3 = new ImageView(context);
		line3.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));
		line3.setLayoutParams(fullWidthParams);
		
		// A row of four texts: the request label, the price in cash units, the "or" label and the
		// price in coin units; both amounts are filled from amountText at the end of this method.
		LinearLayout needLayout = new LinearLayout(context);
		needLayout.setGravity(Gravity.CENTER_VERTICAL);
		needLayout.setPadding(PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context));
		needLayout.setLayoutParams(fullWidthParams);
		
		TextView requestPre = new TextView(context);
		requestPre.setText(PayUtils.getLocalizedString(context, "zh_pay_request"));
		requestPre.setTextColor(0xff333333);
		requestPre.setLayoutParams(wrapParams);
		
		cashAmountView = new TextView(context);
		cashAmountView.setTextColor(0xffa54434);
		cashAmountView.setLayoutParams(wrapParams);

		TextView requestNext = new TextView(context);
		requestNext.setText(PayUtils.getLocalizedString(context, "zh_pay_or"));
		requestNext.setTextColor(0xff333333);
		requestNext.setLayoutParams(wrapParams);
		
		coinAmountView = new TextView(context);
		coinAmountView.setTextColor(0xffa54434);
		coinAmountView.setLayoutParams(wrapParams);
		
		needLayout.addView(requestPre);
		needLayout.addView(cashAmountView);
		needLayout.addView(requestNext);
		needLayout.addView(coinAmountView);
		
		ImageView line4 = new ImageView(context);
		line4.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));
		line4.setLayoutParams(fullWidthParams);
		
		LinearLayout payLayout = new LinearLayout(context);
		payLayout.setOrientation(LinearLayout.VERTICAL);
		payLayout.setPadding(PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context));
		payLayout.setLayoutParams(fullWidthParams);
		
		TextView textPrivilinHead = new TextView(context);
		textPrivilinHead.setText(PayUtils.getLocalizedString(context, "zh_pay_privilin"));
		textPrivilinHead.setTextColor(0xff333333);
		textPrivilinHead.setLayoutParams(wrapParams);
		LinearLayout privilinLayout = new LinearLayout(context);
		privilinLayout.setOrientation(LinearLayout.HORIZONTAL);
		privilinLayout.setPadding(0, PayUtils.dipToPx(10, context), 0, 0);
		privilinLayout.setGravity(Gravity.CENTER_VERTICAL);
		privilinLayout.setLayoutParams(fullWidthParams);
		
		hmButton = new Button(context);
		hmButton.setId(1048578);
		// One 84x48dp params object is shared by all four method buttons, so this 10dp right
		// margin spaces each of them, and a size change here resizes all four.
		LinearLayout.LayoutParams payTypeParams = new LinearLayout.LayoutParams(
				PayUtils.dipToPx(84, context), PayUtils.dipToPx(48, context));
		payTypeParams.rightMargin = PayUtils.dipToPx(10, context);
		// The Privilin button starts in its pressed look; its matching tag is set at the end of
		// this method.
		hmButton.setBackgroundDrawable(resources.getDrawable("zh_hm_press.png"));
		hmButton.setLayoutParams(payTypeParams);
		
		ImageView line5 = new ImageView(context);
		line5.setBackgroundDrawable(resources.getDrawable("zh_vline.png"));
		line5.setLayoutParams(wrapParams);
		//balanceView
		LinearLayout balanceLayout = new LinearLayout(context);
		balanceLayout.setPadding(PayUtils.dipToPx(10, context), 0,
				0, PayUtils.dipToPx(10, context));
		balanceLayout.setOrientation(LinearLayout.VERTICAL);
		balanceLayout.setGravity(Gravity.CENTER_VERTICAL);
		balanceLayout.setLayoutParams(wrapParams);
		
		LinearLayout balanceRow = new LinearLayout(context);
		balanceRow.setOrientation(LinearLayout.HORIZONTAL);
		balanceRow.setGravity(Gravity.CENTER_VERTICAL);
		balanceRow.setPadding(0, 0, 0, PayUtils.dipToPx(10, context));
		balanceRow.setLayoutParams(wrapParams);
		
		TextView balanceLabel = new TextView(context);
		balanceLabel.setText(PayUtils.getLocalizedString(context, "zh_pay_yue"));
		balanceLabel.setTextColor(0xff333333);
		balanceLabel.setLayoutParams(wrapParams);
		
		balanceView = new TextView(context);
		balanceView.setTextColor(0xffa54434);
		balanceView.setLayoutParams(wrapParams);
		
		refreshButton = new Button(context);
		refreshButton.setId(1048582);
		LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(
				PayUtils.dipToPx(17, context), PayUtils.dipToPx(17, context));
		refreshParams.leftMargin = PayUtils.dipToPx(5, context);
		refreshButton.setBackgroundDrawable(resources.getDrawable("zh_btn_refresh.png"));
		refreshButton.setLayoutParams(refreshParams);
		
		balanceRow.addView(balanceLabel);
		balanceRow.addView(balanceView);
		balanceRow.addView(refreshButton);
		
		// Full-width within balanceLayout, it sits under the balance row; onClick sends its taps
		// to paymentManager.rechargeFrom.
		rechargeButton = new Button(context);
		rechargeButton.setId(1048581);
		LinearLayout.LayoutParams rechargeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.dipToPx(32, context));
		rechargeButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6, 0xff4ea5f6));
		rechargeButton.setText(PayUtils.getLocalizedString(context, "zh_pay_recharge"));
		rechargeButton.setTextColor(Color.WHITE);
		rechargeButton.setTextSize(PayUtils.spToPx(6, context));
		rechargeButton.setLayoutParams(rechargeParams);
		
		balanceLayout.addView(balanceRow);
		balanceLayout.addView(rechargeButton);
		//显示活动信息的虚线框
		noticeView = new TextView(context);
		LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noticeView.setPadding(PayUtils.dipToPx(5, context),
				0, PayUtils.dipToPx(5, context), 0);
		noticeView.setTextColor(0xff4080b6);
		noticeView.setGravity(Gravity.CENTER_VERTICAL);
		noticeView.setMaxLines(2);
		noticeView.setBackgroundDrawable(resources.getDrawable("zh_xuxian.png"));
		noticeView.setVisibility(View.GONE);
		noticeView.setEllipsize(TextUtils.TruncateAt.END);
		noticeView.setLayoutParams(noticeParams);
		
		// When ScreenOrientation is 0 the notice goes at the end of the horizontal Privilin row
		// with a 10dp left margin; otherwise it goes on its own line under that row with a 10dp
		// top margin. Both margins are set on the params object noticeView already holds.
		if(LoginManager.ScreenOrientation == 0){
			noticeParams.leftMargin = PayUtils.dipToPx(10, context);
			privilinLayout.addView(hmButton);
			privilinLayout.addView(line5);
			privilinLayout.addView(balanceLayout);
			privilinLayout.addView(noticeView);
			payLayout.addView(textPrivilinHead);
			payLayout.addView(privilinLayout);
		}else{
			noticeParams.topMargin = PayUtils.dipToPx(10, context);
			privilinLayout.addView(hmButton);
			privilinLayout.addView(line5);
			privilinLayout.addView(balanceLayout);
			payLayout.addView(textPrivilinHead);
			payLayout.addView(privilinLayout);
			payLayout.addView(noticeView);
		}
		
		LinearLayout moneyLayout = new LinearLayout(context);
		moneyLayout.setOrientation(LinearLayout.VERTICAL);
		moneyLayout.setPadding(PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context),
				PayUtils.dipToPx(10, context));
		moneyLayout.setLayoutParams(fullWidthParams);
		
		TextView textHead = new TextView(context);
		textHead.setText(PayUtils.getLocalizedString(context, "zh_pay_other"));
		textHead.setPadding(0, 0, 0, PayUtils.dipToPx(10, context));
		textHead.setTextColor(0xff333333);
		textHead.setLayoutParams(wrapParams);
		
		LinearLayout otherLayout = new LinearLayout(context);
		otherLayout.setOrientation(LinearLayout.HORIZONTAL);
		otherLayout.setLayoutParams(fullWidthParams);
		
		
		
		// Alipay, UnionPay and card buttons reuse payTypeParams, so they match the Privilin
		// button's size and spacing.
		aliButton = new Button(context);
		aliButton.setId(1048579);
		aliButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
		aliButton.setLayoutParams(payTypeParams);
		
		yinlianButton = new Button(context);
		yinlianButton.setId(1048583);
		yinlianButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
		yinlianButton.setLayoutParams(payTypeParams);
		
		cardButton = new Button(context);
		cardButton.setId(1048584);
		cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
		cardButton.setLayoutParams(payTypeParams);
		
		otherLayout.addView(aliButton);
		otherLayout.addView(yinlianButton);
		otherLayout.addView(cardButton);
		moneyLayout.addView(textHead);
		moneyLayout.addView(otherLayout);
		LinearLayout payNowLayout = new LinearLayout(context);
		LinearLayout.LayoutParams payNowLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		payNowLayout.setGravity(Gravity.CENTER);
		payNowLayout.setLayoutParams(payNowLayoutParams);

		// Fills the width between 50dp side margins, with 10dp above and below.
		payNowButton = new Button(context);
		payNowButton.setId(1048580);
		LinearLayout.LayoutParams payNowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				PayUtils.dipToPx(42, context));
		payNowParams.bottomMargin = PayUtils.dipToPx(10, context);
		payNowParams.topMargin = PayUtils.dipToPx(10, context);
		payNowParams.leftMargin = PayUtils.dipToPx(50, context);
		payNowParams.rightMargin = PayUtils.dipToPx(50, context);
		payNowButton.setBackgroundDrawable(PayUtils.createButtonDrawable(0xff4699e6, 0xff4ea5f6));
		payNowButton.setPadding(PayUtils.dipToPx(5, context),
				PayUtils.dipToPx(5, context), PayUtils.dipToPx(5, context),
				PayUtils.dipToPx(5, context));
		payNowButton.setGravity(Gravity.CENTER);
		payNowButton.setText(PayUtils.getLocalizedString(context, "zh_pay_now"));
		payNowButton.setTextColor(Color.WHITE);
		payNowButton.setTextSize(PayUtils.spToPx(9, context));
		payNowButton.setLayoutParams(payNowParams);
		
		payNowLayout.addView(payNowButton);
		
		ImageView line6 = new ImageView(context);
		line6.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));
		line6.setLayoutParams(fullWidthParams);
		// Row order from top: title bar, order, recipient, account, amount row, Privilin block,
		// other-methods block, pay now, each text row followed by a divider line.
		mainLayout.addView(title);
		mainLayout.addView(orderTitleView);
		mainLayout.addView(line);
	
		mainLayout.addView(rechargeToView);
		mainLayout.addView(line2);
		
		mainLayout.addView(hmAccountView);
		mainLayout.addView(line3);
		
		mainLayout.addView(needLayout);
		mainLayout.addView(line4);
		
		mainLayout.addView(payLayout);
		mainLayout.addView(moneyLayout);
		mainLayout.addView(payNowLayout);
		mainLayout.addView(line6);
		
		// All eight buttons share this screen as click listener; onClick tells them apart only by
		// id.
		payNowButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		
		//海马支付 支付宝 银联 卡充
		aliButton.setOnClickListener(this);
		yinlianButton.setOnClickListener(this);
		cardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);  //刷新余额
		hmButton.setOnClickListener(this);
		
		setContentView(rootLayout);
		// Each label is its resource text directly followed by a value; the account row, for
		// example, is the zh_pay_hmaccout text and then the uid with no separator.
		orderTitleView.setText(String.valueOf(PayUtils.getLocalizedString(context, "zh_pay_orderTitle")) + payManager.getGoodName());
        rechargeToView.setText(String.valueOf(PayUtils.getLocalizedString(context, "zh_pay_rechargeTo")) + payManager.getGameName());
        hmAccountView.setText(String.valueOf(PayUtils.getLocalizedString(context, "zh_pay_hmaccout")) + ZHLoginSDK.getInstance().getUserInfo().uid);
        coinAmountView.setText(String.valueOf(amountText) + PayUtils.getLocalizedString(context, "zh_pay_hmicon"));
        cashAmountView.setText(String.valueOf(amountText) + PayUtils.getLocalizedString(context, "zh_pay_yuan"));
        balanceView.setText(String.valueOf(ZHLoginSDK.getInstance().getUserInfo().getPrivilinMoney()));
        
        // The tags mirror the drawable names and are the only selection state onClick reads. The
        // Privilin button starts selected, matching the "zh_hm_press.png" background set when it was
        // built. A tag and its drawable must always be changed together.
        hmButton.setTag("zh_hm_press");
        aliButton.setTag("zh_ali_normal");
        yinlianButton.setTag("zh_yinlian_normal");
        cardButton.setTag("zh_card_normal");
        // The fetch starts last, after noticeView exists, since onGetSuccess writes into it.
        orderManager.fetchActivity(this);
		return rootLayout;
	}
	

	@Override
	protected final void onDestroy() {

	}
	
	@Override
	public final boolean handleBack() {
		// No screen-specific back handling; the base class decides.
		return super.handleBack();
	}

	@Override
	public final void onClick(View v) {
		// 1048580 is pay now. The branches test the Privilin, Alipay, UnionPay and card tags in
		// that order; each selection branch further down leaves exactly one tag in its press form,
		// so one branch runs.
		if (v.getId() == 1048580){
			if (hmButton.getTag().equals("zh_hm_press")) {
				// flag is true when the balance is not below the parsed price; for a price text of
				// "6.0", a balance of 6.0 gives true and shows confirmDialog, while 5.5 gives
				// false. amountText must parse as a float, or Float.parseFloat throws
				// NumberFormatException.
				boolean flag = !(ZHLoginSDK.getInstance().getUserInfo().getPrivilinMoney() < Float.parseFloat(amountText));
				if(flag){
					confirmDialog.show();
				}else{
					// Balance too low: message 102 goes to PayMessageHandler and confirmDialog is
					// not shown.
					mHandler.sendEmptyMessage(102);
				}
			} else if(aliButton.getTag().equals("zh_ali_press")){
				// pay gets the method index and a null second argument; if it returns false the
				// screen closes at once, and if it returns true the screen stays open.
				if(!payManager.pay(PayType.ALI.getIndex(), null)){
					dismiss();
				}

			} else if(yinlianButton.getTag().equals("zh_yinlian_press")){
				if(!payManager.pay(PayType.UNION.getIndex(), null)){
					dismiss();
				}

			} else if(cardButton.getTag().equals("zh_card_press")){
				// The card flow is a separate screen given amountText and pushed on the same
				// ScreenManager.
				PayCardView cardView = new PayCardView(screenManager, context, amountText);
				screenManager.pushScreen(cardView, false);
			}
		} else if (v.getId() == 1048577) {
			// Disabling the button first keeps a second quick tap from calling dismiss again while
			// the screen is closing.
			closeButton.setEnabled(false);
			dismiss();
		} else if(v.getId() == 1048581){
			paymentManager.rechargeFrom((Activity) context);
		} else if(v.getId() == 1048582){
			// Only asks payManager for the balance; balanceView itself is not changed here but is
			// rewritten in onResume and onPaySuccess from the user info.
			payManager.requestHMCoin(null);
		} else if(v.getId() == 1048578){
			// Each selection branch rewrites all four buttons, drawable and tag together, so
			// exactly one ends in its press form; a new method would need its own branch and a
			// line in every other branch.
			hmButton.setBackgroundDrawable(resources.getDrawable("zh_hm_press.png"));
			hmButton.setTag("zh_hm_press");
			aliButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
			aliButton.setTag("zh_ali_normal");
			yinlianButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
			yinlianButton.setTag("zh_yinlian_normal");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
			cardButton.setTag("zh_card_normal");
			
		} else if(v.getId() == 1048579){
			hmButton.setBackgroundDrawable(resources.getDrawable("zh_hm_normal.png"));
			hmButton.setTag("zh_hm_normal");
			aliButton.setBackgroundDrawable(resources.getDrawable("zh_ali_press.png"));
			aliButton.setTag("zh_ali_press");
			yinlianButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
			yinlianButton.setTag("zh_yinlian_normal");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
			cardButton.setTag("zh_card_normal");
			
		} else if(v.getId() == 1048583){
			hmButton.setBackgroundDrawable(resources.getDrawable("zh_hm_normal.png"));
			hmButton.setTag("zh_hm_normal");
			aliButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
			aliButton.setTag("zh_ali_normal");
			yinlianButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_press.png"));
			yinlianButton.setTag("zh_yinlian_press");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
			cardButton.setTag("zh_card_normal");
			
		} else if(v.getId() == 1048584){
			hmButton.setBackgroundDrawable(resources.getDrawable("zh_hm_normal.png"));
			hmButton.setTag("zh_hm_normal");
			aliButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
			aliButton.setTag("zh_ali_normal");
			yinlianButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
			yinlianButton.setTag("zh_yinlian_normal");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_press.png"));
			cardButton.setTag("zh_card_press");
		}
	}

	@Override
	public void onPaySuccess(ZHPayOrderInfo orderInfo) {
		// Nothing is shown once the host Activity is finishing, since a dialog cannot be attached
		// to a closing window.
		if (!((Activity)context).isFinishing()) {
			// The balance is read again here, before the dialog appears, so the label shows the
			// amount after the payment.
			balanceView.setText(String.valueOf(ZHLoginSDK.getInstance().getUserInfo().getPrivilinMoney()));
			busyDialog.show();
			busyDialog.showButtons();
			// The message is set after show, replacing whatever the dialog held before; it is the
			// zh_pay_buy text, the good name and the zh_pay_success text joined with no separator.
			busyDialog.setMessage(String.valueOf(PayUtils.getLocalizedString(context, "zh_pay_buy"))
					+ payManager.getGoodName() + PayUtils.getLocalizedString(context, "zh_pay_success"));
		}
	}

	@Override
	public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
		// Same guard as onPaySuccess: no dialog over a finishing Activity.
		if (!((Activity)context).isFinishing()){
			busyDialog.show();
			busyDialog.showButtons();
			// Built like the success message, with the zh_pay_fail text and errorInfo.desc at the
			// end, so errorInfo must not be null.
			busyDialog.setMessage(
					String.valueOf(PayUtils.getLocalizedString(context, "zh_pay_buy"))
					+ payManager.getGoodName() + PayUtils.getLocalizedString(context, "zh_pay_fail") + errorInfo.desc);
		}
	}

	/**
	 * The payment could not go on (not started, or its result acknowledged without an account
	 * switch): the password dialog and this screen are closed, as the Alipay and UnionPay
	 * branches of onClick do when pay returns false.
	 */
	void onPayFailed() {
		confirmDialog.dismiss();
		dismiss();
	}

	/**
	 * A failed notice fetch changes nothing on screen; noticeView stays GONE.
	 */
	@Override
	public void onGetFailed(ZHErrorInfo error) {
	}

	@Override
	public void onGetSuccess(String notice, String pic, String price, String banner) {
		// An empty notice keeps noticeView GONE; only a non-empty one makes it visible with that
		// text.
		if(!notice.equals("")){
			noticeView.setVisibility(View.VISIBLE);
			noticeView.setText(notice);
		}
				
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the balance again whenever the screen resumes, so a balance changed while it was
		// not in front is shown on return.
		balanceView.setText(String.valueOf(ZHLoginSDK.getInstance().getUserInfo().getPrivilinMoney()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing is done for a null intent, whatever the request and result codes.
		if (data != null) {
			// For request 1001 only the relogin error code is acted on: payManager handles it and
			// the screen finishes; any other error code does nothing.
			if (requestCode == 1001) {
				int errorCode = data.getIntExtra("errorCode", 0);
				if (errorCode == ResultCodes.reloginCode) {
					payManager.handleErrorCode(errorCode);
					finish();
				}
			} else if(requestCode != 1000){
				payManager.handlePayResult(data);
			}

		}
	}

}
