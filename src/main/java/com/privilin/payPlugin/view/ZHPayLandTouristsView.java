/*
 * Builds a two-column pay screen and follows one payment's progress on it. A title bar with a
 * close button sits over a grey user panel with the id, good name, amount and contact line. Beside
 * that panel is a scrolling area with a tourist link and pay-type buttons. createView assembles
 * the views and then reads the order from the PayManager found through PayServiceLocator and the
 * user from AccountHelper; it fills the panel, checks the amount against the pay limits and
 * reports an openPayView action. onStart and onResume register this view as pay listener and hand
 * mHandler to the manager, which then drives the loading dialog through numbered messages and
 * through onPaySuccess and onPayFailed. Both dialogs are built in createView, so all of these
 * paths assume it has already run.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.AccountHelper;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.common.ErrorCodes;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.ChargeView;
import com.privilin.loginplugin.views.ConfirmDialog;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.MessageToast;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.loginplugin.views.base.BaseActivityView;
import com.privilin.loginplugin.views.base.ViewParams;
import com.privilin.payPlugin.PayServiceLocator;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.PayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的View
 */
public class ZHPayLandTouristsView extends BaseActivityView implements OnClickListener, OnPayListener {

	/**
	 * Shared by every instance because it is static; createView builds it. The handler shows it on
	 * message 102.
	 */
	private static ConfirmDialog confirmDialog;

	/**
	 * Progress and status dialog shared by mHandler, the pay callbacks and its own cancel button.
	 * It is created in createView, so nothing may touch it before that.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Raw pixel height from the display metrics. The content row and the scroll view are each
	 * sized as this minus 50 dp converted to pixels.
	 */
	private int screenHeight;
	private int screenWidth;

	/**
	 * Filled from PayManager.getGoodName in createView and shown after the zh_good_name label.
	 */
	private String goodName = "";
	/**
	 * The current user's uid, read once in createView and written into userIdText.
	 */
	private String userId = "";
	/**
	 * Left panel width in dp. createView sets it to 180 and converts it with dpToPx.
	 */
	private int panelWidth = 0;
	/**
	 * Title bar height in dp, set to 50 in createView. It is also subtracted from screenHeight to
	 * size the content row.
	 */
	private int titleHeight = 0;
	private TextView choicePayMoneyText;
	/**
	 * Assigned near the end of createView. The lifecycle methods, the close and cancel handlers,
	 * onClick and onActivityResult all call it, so they rely on createView having run.
	 */
	PayManager payManager;
	private LinearLayout rootLayout;
	private RelativeLayout titleBar;
	private LinearLayout contentLayout;
	private LinearLayout userPanel;
	private ScrollView scrollView;
	private TextView userIdText, goodNameText, payMoneyText, touristLink;
	private LinearLayout payTypeContainer;
	private LinearLayout hornRow;
	private Button aliPayButton, unionPayButton, cardButton;
	private ResourceLoader resources;
	private ZHUserInfo userInfo;
	/**
	 * payMoney is the order amount read from the PayManager. userMoney is the user's privilinMoney
	 * balance, captured once in createView.
	 */
	private float payMoney, userMoney;

	/**
	 * Only passes through to BaseActivityView; the views are built later in createView.
	 */
	public ZHPayLandTouristsView(final ViewParams params, Context context) {
		super(params, context);
	}

	/**
	 * Runs on the activity's main looper, so dialog calls stay on the UI thread whatever thread
	 * posts. Field initializers run after super(...) returns, so activity must already be set by
	 * the BaseActivityView constructor. The PayManager receives this handler in onStart and
	 * onResume, and onClick posts 102 to it directly.
	 */
	private Handler mHandler = new Handler(activity.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Drops every message once the activity is finishing, so no dialog is touched on a
			// closing window.
			if (((Activity) activity).isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Refresh failure, where msg.obj must be a ZHErrorInfo. A session error keeps the
			// dialog open with the description appended and a close button shown. Any other code
			// sets the plain failure text and then dismisses.
			case 109:
				int code = ((ZHErrorInfo) msg.obj).code;
				String desc = ((ZHErrorInfo) msg.obj).desc;
				if (code == ErrorCodes.ERROR_CODE_SESSION) {
					loadingDialog.setMessage(ZHFloateWindow.getString(activity, "zh_pay_refreshFailed") + desc);
					loadingDialog.showCloseButton();
				} else {
					loadingDialog.setMessage(ZHFloateWindow.getString(activity, "zh_pay_refreshFailed"));
					loadingDialog.dismiss();
				}
				break;
			// Refresh start. Like cases 103 and 101, it resets the dialog before showing it, so a
			// previous close-button or no-progress state does not carry over.
			case 110:
				loadingDialog.resetState();
				loadingDialog.show();
				loadingDialog.setMessage(ZHFloateWindow.getString(activity, "zh_pay_refreshing"));
				break;
			// Verification step, with the same reset, show, then set-message order as cases 110
			// and 101.
			case 103:
				loadingDialog.resetState();
				loadingDialog.show();
				loadingDialog.setMessage(ZHFloateWindow.getString(activity, "zh_pay_verify"));
				break;
			case 111:
				// Wrong-password result: a short toast, then the loading dialog is closed.
				MessageToast.makeText(activity, ZHFloateWindow.getString(activity, "zh_pay_errorPwd"), Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
				break;
			// Payment in progress, shown with the same reset-and-show sequence.
			case 101:
				loadingDialog.resetState();
				loadingDialog.show();
				loadingDialog.setMessage(ZHFloateWindow.getString(activity, "zh_pay_doing"));
				break;
			// Balance too low: a toast, then the static confirmDialog offers to open the charge
			// view. onClick posts this message directly when the balance check fails.
			case 102:
				MessageToast.makeText(activity, ZHFloateWindow.getString(activity, "zh_pay_notEnough"), Toast.LENGTH_SHORT).show();
				confirmDialog.show();
				loadingDialog.setMessage("余额不足，请及时充值");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public final boolean onBackPressed() {
		return super.onBackPressed();
	}

	/**
	 * A null intent is ignored. For request 1001, the pay is cancelled and the view finished only
	 * when the errorCode extra equals ERROR_CODE_SESSION, and a missing extra reads as 0. Request
	 * 1000 is ignored, and every other request code is passed to payManager.handleActivityResult.
	 */
	@Override
	public final void onActivityResult(int i, int i2, Intent intent) {
		super.onActivityResult(i, i2, intent);

		if (intent != null) {
			if (i != 1001) {
				if (i != 1000) {
					payManager.handleActivityResult(intent);
				}
			} else {
				int intExtra = intent.getIntExtra("errorCode", 0);
				if ((intExtra == ErrorCodes.ERROR_CODE_SESSION)) {
					payManager.cancelPay(intExtra);
					finish();
					return;
				}
			}
		}
	}

	/**
	 * Registers this view as pay listener, attaches the activity and gives mHandler to the
	 * manager. onResume repeats the same three calls, so a resume binds the manager to this view
	 * again.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		payManager.addPayListener(this);
		payManager.attachActivity((Activity) activity);
		payManager.setHandler(mHandler);
	}

	@Override
	public final void onResume() {
		super.onResume();
		payManager.addPayListener(this);
		payManager.attachActivity((Activity) activity);
		payManager.setHandler(mHandler);
	}

	@Override
	protected final void onDestroy() {

	}

	/**
	 * Builds the whole tree from the top down, then binds the data. The binding at the end writes
	 * into userIdText, goodNameText, payMoneyText and the buttons, so it must stay after the
	 * blocks that assign those fields.
	 */
	@Override
	protected final View createView(final ViewParams params, Context context) {
		// The dialog is built, given the paying text, then dismissed, so handler cases only need
		// to reset and show it.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_doing"));
		// Cancelling from the dialog aborts the whole payment with cancelPay(0) and closes the
		// view, the same as the title bar close button.
		loadingDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loadingDialog.dismiss();
				payManager.cancelPay(0);
				finish();
			}
		});
		loadingDialog.dismiss();
		// The recharge prompt of message 102. Confirming opens the charge view, as the tourist link
		// does.
		confirmDialog = new ConfirmDialog(context);
		confirmDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_ifrecharge"));
		confirmDialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDialog.dismiss();
				ChargeView chargeView = new ChargeView(viewManager, activity);
				viewManager.show(ZHPayLandTouristsView.this, chargeView);
			}
		});
		confirmDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDialog.dismiss();
			}
		});
		// The confirm dialog serves as a plain yes/no prompt with its input hidden, and it starts
		// dismissed until message 102.
		confirmDialog.hideInput();
		confirmDialog.dismiss();
		panelWidth = 180;
		titleHeight = 50;

		// Screen size in raw pixels. Later steps subtract dp values that were converted with
		// dpToPx.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		resources = ResourceLoader.getInstance(context);

		/**
		 * 添加跟布局
		 */
		LinearLayout rootLayout = new LinearLayout(activity);
		// The local rootLayout shadows the field of the same name. It is stored in this.rootLayout
		// below, and the local is what setContentView receives and createView returns.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rootLayout.setBackgroundColor(0xFFFFFFFF);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootLayout = rootLayout;
		{
			/**
			 * 添加标题栏
			 */
			RelativeLayout titleBar = new RelativeLayout(activity);
			// The title bar is titleHeight dp tall and spans the full width. The title is centred
			// in it and the close button sits at the right edge.
			titleBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ZHFloateWindow.dpToPx(titleHeight, activity)));
			titleBar.setBackgroundColor(0xff4080b6);
			{
				TextView title = new TextView(activity);
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.CENTER_IN_PARENT);
				title.setLayoutParams(params2);
				title.setTextSize(ZHFloateWindow.spToPx(10, activity));
				title.setTextColor(0xFFFFFFFF);
				title.setText(ZHFloateWindow.getString(activity, "zh_pay_center"));
				titleBar.addView(title);
			}
			{
				ImageView closeButton = new ImageView(activity);
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ZHFloateWindow.dpToPx(30, activity), ZHFloateWindow.dpToPx(30, activity));
				closeButton.setId(1048577);
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3.addRule(RelativeLayout.CENTER_VERTICAL);
				params3.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(10, activity), ZHFloateWindow.dpToPx(0,
						activity));
				closeButton.setLayoutParams(params3);
				// State drawable built from a normal and a pressed image, with null passed as the
				// third state.
				closeButton.setImageDrawable(ZHFloateWindow.createStateDrawable(resources.getDrawable("zh_close_normal.png"), resources.getDrawable("zh_close_press.png"),
						null));

				// Closing cancels the pay with code 0 before finishing, so the manager learns of
				// the cancel before the view goes away.
				closeButton.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						payManager.cancelPay(0);
						finish();
					}
				});
				titleBar.addView(closeButton);
			}

			this.titleBar = titleBar;
		}

		{
			/**
			 * 主内容部分
			 */
			LinearLayout middleLayout = null;
			{

				middleLayout = new LinearLayout(activity);

				// Example: if dpToPx(50) returns 150 on a 1080-pixel-high screen, the row gets 930
				// px and the title bar takes the rest.
				int middleContentHeight = screenHeight - ZHFloateWindow.dpToPx(titleHeight, activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, middleContentHeight);
				middleLayout.setLayoutParams(params);
				middleLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
			{
				/**
				 * 添加左边用户面板
				 */
				LinearLayout userPanel = new LinearLayout(activity);
				// Fixed-width left column. The scroll view beside it is MATCH_PARENT in this
				// horizontal row, so it takes the remaining width.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ZHFloateWindow.dpToPx(panelWidth, activity), LayoutParams.MATCH_PARENT);
				userPanel.setLayoutParams(params2);
				userPanel.setPadding(ZHFloateWindow.dpToPx(14, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8,
						activity));
				userPanel.setOrientation(LinearLayout.VERTICAL);
				userPanel.setBackgroundColor(0xffeeeeee);
				{
					/**
					 * 用户ID文字
					 */
					TextView textView = new TextView(activity);
					LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					textView.setLayoutParams(params3);
					textView.setTextColor(0xff5a5a5a);
					textView.setTextSize(ZHFloateWindow.spToPx(8, activity));
					textView.setText(ZHFloateWindow.getString(activity, "zh_user_id"));
					userPanel.addView(textView);
				}
				{
					/**
					 * 用户ID具体内容
					 */
					userIdText = new TextView(activity);
					LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					userIdText.setLayoutParams(params4);
					userIdText.setTextColor(0xff5a5a5a);
					userIdText.setTextSize(ZHFloateWindow.spToPx(8, activity));
					// Starts empty and is filled with userId after setContentView.
					userIdText.setText("");
					userPanel.addView(userIdText);
				}
				{
					/**
					 * 获得商品名称
					 */
					goodNameText = new TextView(activity);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					textParams.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(25, activity), ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(0,
							activity));
					goodNameText.setLayoutParams(textParams);
					goodNameText.setTextColor(0xff5a5a5a);
					goodNameText.setTextSize(ZHFloateWindow.spToPx(8, activity));
					// Shows only the label at first. createView later replaces it with the label
					// followed by goodName.
					goodNameText.setText(ZHFloateWindow.getString(activity, "zh_good_name"));
					userPanel.addView(goodNameText);
				}
				{
					/**
					 * 支付金额
					 */
					payMoneyText = new TextView(activity);
					LinearLayout.LayoutParams moneyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					moneyParams.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(15, activity), ZHFloateWindow.dpToPx(0, activity),
							ZHFloateWindow.dpToPx(0, activity));
					payMoneyText.setLayoutParams(moneyParams);
					payMoneyText.setTextColor(0xff5a5a5a);
					payMoneyText.setTextSize(ZHFloateWindow.spToPx(8, activity));
					// Shows only the label at first. createView later replaces it with the label,
					// the amount and a currency suffix.
					payMoneyText.setText(ZHFloateWindow.getString(activity, "zh_pay_money"));
					userPanel.addView(payMoneyText);
				}

				{
					/**
					 * 提供qq
					 */
					TextView qqText = new TextView(activity);

					LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					qqParams.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(25, activity), ZHFloateWindow.dpToPx(0, activity),
							ZHFloateWindow.dpToPx(0, activity));

					qqText.setLayoutParams(qqParams);
					qqText.setTextColor(0xff5a5a5a);
					qqText.setTextSize(ZHFloateWindow.spToPx(8, activity));
					// The contact line joins the zh_qq label with AccountHelper.getPhone(), which
					// is read once when the view is built.
					qqText.setText(ZHFloateWindow.getString(activity, "zh_qq") + AccountHelper.getPhone());
					userPanel.addView(qqText);
				}

				this.userPanel = userPanel;
			}
			{
				ScrollView scrollView = new ScrollView(activity);
				// Uses a literal 50 dp rather than titleHeight. The scroll view therefore matches
				// the content row height only while titleHeight stays 50.
				int scrollViewHeight = screenHeight - ZHFloateWindow.dpToPx(50, activity);
				LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollViewHeight);
				scrollView.setLayoutParams(params5);

				LinearLayout rightLayout = new LinearLayout(activity);
				LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				rightLayout.setLayoutParams(params6);
				rightLayout.setPadding(ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8,
						activity));
				rightLayout.setOrientation(LinearLayout.VERTICAL);
				rightLayout.setBackgroundColor(0xffffffff);
				{
					/**
					 * 添加右边内容
					 */
					hornRow = new LinearLayout(activity);
					// A 30 dp row holding the horn image and the underlined tourist link.
					LinearLayout.LayoutParams hornParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ZHFloateWindow.dpToPx(30, activity));
					hornRow.setLayoutParams(hornParams);
					hornRow.setId(1048578);
					hornRow.setOrientation(LinearLayout.HORIZONTAL);
					{
						ImageView hornImage = new ImageView(activity);
						LinearLayout.LayoutParams hornImageParams = new LinearLayout.LayoutParams(ZHFloateWindow.dpToPx(20, activity), ZHFloateWindow.dpToPx(20, activity));
						hornImage.setLayoutParams(hornImageParams);
						hornImage.setImageDrawable(resources.getDrawable("zh_horn.png"));
						hornRow.addView(hornImage);
					}
					{
						touristLink = new TextView(activity);
						LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						textParams.setMargins(ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(
								0, activity));
						touristLink.setLayoutParams(textParams);
						touristLink.setLines(1);
						// onClick matches 1048581 to open the charge view, so any id change here
						// must also be made there. The same rule holds for the three button ids.
						touristLink.setId(1048581);
						touristLink.setTextSize(ZHFloateWindow.spToPx(8, activity));
						touristLink.setTextColor(0xff0096ff);
						touristLink.setOnClickListener(this);
						touristLink.setText(ZHFloateWindow.getString(activity, "zh_activity_tourist"));
						// Paint.setFlags replaces all existing paint flags with the underline flag
						// instead of adding it to them.
						touristLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						hornRow.addView(touristLink);
					}
					rightLayout.addView(hornRow);

				}
				{
					/**
					 * 中层用于页面渲染
					 */
					// 中间
					RelativeLayout middleContent = new RelativeLayout(activity);
					LinearLayout.LayoutParams middleContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					middleContent.setLayoutParams(middleContentParams);
					// The card-like block: leftTipLayout fills this RelativeLayout with an 8 dp
					// top margin, and sinceText is placed over its top edge, centred.
					middleContent.setGravity(Gravity.CENTER_HORIZONTAL);
					rightLayout.addView(middleContent);
					{
						LinearLayout leftTipLayout = new LinearLayout(activity);
						RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						tipParams.topMargin = ZHFloateWindow.dpToPx(8, activity);
						leftTipLayout.setLayoutParams(tipParams);
						leftTipLayout.setPadding(ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(8,
								activity));
						leftTipLayout.setOrientation(LinearLayout.VERTICAL);
						// Rounded outline background built with a 1 dp stroke and a 5 dp corner
						// radius.
						leftTipLayout.setBackgroundDrawable(ZHFloateWindow.createRoundDrawable(ZHFloateWindow.dpToPx(1, activity), ZHFloateWindow.dpToPx(5, activity)));
						middleContent.addView(leftTipLayout);
						{
							/**
							 * 充值列表文字
							 */
							choicePayMoneyText = new TextView(activity);
							LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							params7.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(
									8, activity));
							choicePayMoneyText.setLayoutParams(params7);
							choicePayMoneyText.setLines(1);
							choicePayMoneyText.setTextSize(ZHFloateWindow.spToPx(8, activity));
							choicePayMoneyText.setTextColor(0xff5a5a5a);
							choicePayMoneyText.setText(ZHFloateWindow.getString(activity, "zh_choice_paymoney"));
							// Starts GONE, so it takes no space in leftTipLayout.
							choicePayMoneyText.setVisibility(View.GONE);
							leftTipLayout.addView(choicePayMoneyText);
						}

						{
							/**
							 * 用于显示充值按钮列表
							 */
							payTypeContainer = new LinearLayout(activity);
							LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							payTypeContainer.setLayoutParams(paramsContainer);
							payTypeContainer.setGravity(Gravity.CENTER);
							leftTipLayout.addView(payTypeContainer);
						}
						{
							/**
							 * 提示支付方式文字
							 */
							TextView textPayType = new TextView(activity);
							LinearLayout.LayoutParams payTypeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							payTypeParams.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(0, activity),
									ZHFloateWindow.dpToPx(8, activity));
							textPayType.setLayoutParams(payTypeParams);
							textPayType.setLines(1);
							textPayType.setTextSize(ZHFloateWindow.spToPx(8, activity));
							textPayType.setTextColor(0xff5a5a5a);
							textPayType.setText(ZHFloateWindow.getString(activity, "zh_choice_paytype"));
							leftTipLayout.addView(textPayType);
						}
						{
							/**
							 * 充值方式按钮列表
							 */
							LinearLayout payButtonContainer = new LinearLayout(activity);
							LinearLayout.LayoutParams payButtonContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							payButtonContainerParams.setMargins(ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(8, activity), ZHFloateWindow.dpToPx(0, activity),
									ZHFloateWindow.dpToPx(8, activity));
							payButtonContainer.setLayoutParams(payButtonContainerParams);
							// All three buttons share this one LayoutParams object. The leftMargin
							// set for unionPayButton therefore applies to aliPayButton and
							// cardButton as well, since they all hold the same object.
							LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ZHFloateWindow.dpToPx(90, activity), ZHFloateWindow.dpToPx(52, activity));
							{
								// 支付宝按钮
								aliPayButton = new Button(activity);
								aliPayButton.setId(1050627);
								aliPayButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
								aliPayButton.setLayoutParams(lParams);
								payButtonContainer.addView(aliPayButton);
							}
							{
								// 银联按钮
								unionPayButton = new Button(activity);
								unionPayButton.setId(1050631);
								lParams.leftMargin = ZHFloateWindow.dpToPx(8, activity);
								unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
								unionPayButton.setLayoutParams(lParams);
								payButtonContainer.addView(unionPayButton);
							}
							{
								// 卡支付按钮，不加入布局
								cardButton = new Button(activity);
								cardButton.setId(1050632);
								cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
								cardButton.setLayoutParams(lParams);
							}
							leftTipLayout.addView(payButtonContainer);
							aliPayButton.setOnClickListener(this);
							unionPayButton.setOnClickListener(this);
							// cardButton is never added to a layout but still gets the listener
							// and the limit-based enable state.
							cardButton.setOnClickListener(this);
						}

						{
							TextView sinceText = new TextView(activity);
							RelativeLayout.LayoutParams positionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							positionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							positionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							sinceText.setLayoutParams(positionParams);
							sinceText.setPadding(ZHFloateWindow.dpToPx(5, activity), ZHFloateWindow.dpToPx(0, activity), ZHFloateWindow.dpToPx(5, activity), ZHFloateWindow
									.dpToPx(0, activity));
							sinceText.setBackgroundColor(0xFFFFFFFF);
							sinceText.setTextSize(ZHFloateWindow.spToPx(8, activity));
							sinceText.setTextColor(0xff5a5a5a);
							sinceText.setText(ZHFloateWindow.getString(activity, "zh_record_three_title3"));
							middleContent.addView(sinceText);
							// INVISIBLE, unlike GONE, keeps its space in the RelativeLayout.
							sinceText.setVisibility(View.INVISIBLE);
						}

					}

					scrollView.addView(rightLayout);
					this.scrollView = scrollView;
				}
			}
			middleLayout.addView(userPanel);
			middleLayout.addView(scrollView);

			this.contentLayout = middleLayout;
		}
		rootLayout.addView(titleBar);
		rootLayout.addView(contentLayout);

		// Data binding starts here. getPayMoney is read right after refreshPayInfo is called, and
		// whatever value the manager holds at that moment is shown; it is not read again in this
		// view.
		payManager = PayServiceLocator.getPayManager();
		goodName = payManager.getGoodName();
		payManager.refreshPayInfo();
		payMoney = payManager.getPayMoney();
		// getCurrentUser must return a user here. Its uid and privilinMoney are read once, and
		// neither value changes later in this view.
		userInfo = AccountHelper.getCurrentUser();
		userId = userInfo.getUid();
		userMoney = userInfo.getPrivilinMoney();
		userInfo.getSecureLevel();

		// setContentView comes before the texts are filled, which works because the TextViews
		// already exist and take their text on the next draw.
		setContentView(rootLayout);

		userIdText.setText(userId);
		goodNameText.setText(ZHFloateWindow.getString(activity, "zh_good_name") + goodName);
		// payMoney is a float, so Java's float formatting is used; for example, 6 becomes "6.0".
		payMoneyText.setText(ZHFloateWindow.getString(activity, "zh_pay_money") + payMoney + " 元");
		// The cast truncates toward zero, so 99.9 is compared as 99 in every limit check below.
		int payMoneyInt = (int) payMoney;
		// unionLimitMoney holds getBankLimit and bankLimitMoney holds getUnionLimit. Read the
		// checks below by the getter each value came from, not by the variable name.
		int unionLimitMoney = AccountHelper.getPayLimits().getBankLimit();
		int bankLimitMoney = AccountHelper.getPayLimits().getUnionLimit();
		AccountHelper.getPayLimits().getCardLimit();
		// When the getUnionLimit value is zero or negative, every toast and button update below is
		// skipped. The buttons then keep their build-time state: enabled, with normal images.
		if ((bankLimitMoney > 0)) {
			if ((unionLimitMoney <= bankLimitMoney)) {
				// An amount equal to the lower limit gets no warning. One equal to the higher limit
				// gets the first toast. For example, with limits 500 and 2000, an amount of 1000 or
				// exactly 2000 hits the first toast, 3000 hits the second, and exactly 500 hits neither.
				if (payMoneyInt > unionLimitMoney && payMoneyInt <= bankLimitMoney) {
					MessageToast.makeText(activity, "该金额已超出支付宝银行卡支付额度，请您使用支付宝余额支付或银联支付。", Toast.LENGTH_LONG).show();
				}
				if (payMoneyInt > bankLimitMoney) {
					MessageToast.makeText(activity, "该金额已超出银联支付额度，建议您使用支付宝余额支付。", Toast.LENGTH_LONG).show();
				}
			} else {
				// Mirror of the branch above. Example: with getBankLimit 2000 and getUnionLimit
				// 500, this branch runs; an amount of 1000 hits this toast, 3000 hits the next
				// one, and exactly 500 hits neither.
				if (payMoneyInt > bankLimitMoney && payMoneyInt <= unionLimitMoney) {
					MessageToast.makeText(activity, "该金额已超出银联支付额度，建议您使用支付宝余额支付。", Toast.LENGTH_LONG).show();
				}
				if (payMoneyInt > unionLimitMoney) {
					MessageToast.makeText(activity, "该金额已超出支付宝银行卡支付额度，建议您使用支付宝余额支付。", Toast.LENGTH_LONG).show();
				}
			}
			// The button states read the limits again through their own getters, and each limit
			// applies only when it is positive. Example: with a union limit of 500 and an amount
			// of 800, unionPayButton is disabled and shows its zh_yinlian_enable image; at 500 it
			// stays enabled.
			int unionLimitShow = AccountHelper.getPayLimits().getUnionLimit();
			int cardLimitShow = AccountHelper.getPayLimits().getCardLimit();
			if (unionLimitShow > 0 && payMoneyInt > unionLimitShow) {
				unionPayButton.setEnabled(false);
				unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_enable.png"));
			} else {
				unionPayButton.setEnabled(true);
				unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
			}
			if (cardLimitShow > 0 && payMoneyInt > cardLimitShow) {
				cardButton.setEnabled(false);
				cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_enable.png"));
			} else {
				cardButton.setEnabled(true);
				cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
			}
		}
		// Reports openPayView with the amount as a string in a JSON body, for example
		// {"money":"6.0"}. The catch only logs, and the action is sent in either case.
		final ZHProtocol_Analysis analysis = new ZHProtocol_Analysis(activity);
		JSONObject json = new JSONObject();
		try {
			json.put("money", String.valueOf(payMoney));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		analysis.sendAction(ZHProtocol_Analysis.ActionType.openPayView, json.toString(), activity);
		return rootLayout;
	}

	/**
	 * Dispatches on the numeric ids set in createView. Each pay button sets its own pressed image
	 * and a matching tag, resets the other two to normal, and selects its pay type string on the
	 * manager. The tags always mirror the drawable names just set.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == 1050631) {
			aliPayButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
			aliPayButton.setTag("zh_ali_normal");
			unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_press.png"));
			unionPayButton.setTag("zh_yinlian_press");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
			cardButton.setTag("zh_card_normal");
			payManager.selectPayType("3");
		} else if (view.getId() == 1050627) {
			aliPayButton.setBackgroundDrawable(resources.getDrawable("zh_ali_press.png"));
			aliPayButton.setTag("zh_ali_press");
			unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
			unionPayButton.setTag("zh_yinlian_normal");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
			cardButton.setTag("zh_card_normal");
			payManager.selectPayType("1");
		} else if (view.getId() == 1050632) {
			aliPayButton.setBackgroundDrawable(resources.getDrawable("zh_ali_normal.png"));
			aliPayButton.setTag("zh_ali_normal");
			unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
			unionPayButton.setTag("zh_yinlian_normal");
			cardButton.setBackgroundDrawable(resources.getDrawable("zh_card_press.png"));
			cardButton.setTag("zh_card_press");
			payManager.selectPayType("4");
		} else if (view.getId() == 1048581) {
			ChargeView chargeView = new ChargeView(viewManager, activity);
			viewManager.show(this, chargeView);
		} else if (view.getId() == 1048584) {
			// 余额足够时执行消费，否则提示余额不足
			boolean isEnough = (AccountHelper.getCurrentUser().getPrivilinMoney() >= userMoney) ? true : false;
			// True when the current user's privilinMoney is at least userMoney, the balance
			// captured in createView. Otherwise message 102 goes to mHandler, which prompts a
			// recharge.
			if (isEnough != false) {
				loadingDialog.show();
				loadingDialog.setMessage("正在执行消费，请稍后");
			} else {
				mHandler.sendEmptyMessage(102);
			}
		}
	}

	/**
	 * Ignored while finishing. Otherwise the loading dialog becomes a result box, with progress
	 * hidden, a close button and the good name read again from the manager. Unlike onPayFailed,
	 * the view is not finished here.
	 */
	@Override
	public void onPaySuccess(ZHPayOrderInfo payOrderInfo) {
		if (((Activity) activity).isFinishing()) {
			return;
		}
		loadingDialog.hideProgress();
		loadingDialog.showCloseButton();
		loadingDialog.setMessage(ZHFloateWindow.getString(activity, "zh_pay_buy") + PayServiceLocator.getPayManager().getGoodName() + ZHFloateWindow.getString(activity, "zh_pay_success"));
	}

	/**
	 * error must be non-null. ERROR_CODE_PAY_DESC shows error.desc alone, while any other code
	 * wraps the description with the good name and the failure text.
	 */
	@Override
	public void onPayFailed(ZHPayOrderInfo payOrderInfo, ZHErrorInfo error) {
		if (((Activity) activity).isFinishing()) {
			return;
		}
		if (error.code == ErrorCodes.ERROR_CODE_PAY_DESC) {
			MessageToast.makeText(activity, error.desc, Toast.LENGTH_LONG).show();
		} else {
			MessageToast.makeText(activity, ZHFloateWindow.getString(activity, "zh_pay_buy") + PayServiceLocator.getPayManager().getGoodName()
					+ ZHFloateWindow.getString(activity, "zh_pay_fail") + error.desc, Toast.LENGTH_LONG).show();
		}
		// Both branches end by dismissing the dialog and closing the view, so a failed pay always
		// leaves this screen.
		loadingDialog.dismiss();
		finish();
	}
}
