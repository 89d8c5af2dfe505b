/*
 * Builds and runs a recharge screen where the user enters a whole amount, picks one of three
 * payment methods and starts the payment. createContentView registers a RechargeHandler on the
 * main looper with the shared ReChargeManager, builds the whole layout in code and asks the order
 * manager for an order id, which arrives in onGetSuccess. Messages the handler receives drive
 * loadingDialog, and its confirm button hands errorCode back to the Activity. The selected payment
 * method lives only in the three buttons' tags, which onClick reads when recharge is pressed;
 * onActivityResult forwards payment results to the manager.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.base.BaseScreen;
import com.privilin.loginplugin.views.base.ScreenManager;
import com.privilin.payPlugin.PayPluginManager;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.manager.ActivityFetcher;
import com.privilin.payPlugin.manager.ReChargeManager;

/**
 * 充值能弹出充值费框
 */
public final class RechargeView2 extends BaseScreen implements
        View.OnClickListener, OnGetActivityListener {

    /**
     * Outermost view: set as the content view and also returned from createContentView.
     */
    private LinearLayout rootLayout;

    /**
     * Built on the activity's main looper, so its handleMessage runs on the UI thread and may
     * touch the views below.
     */
    private Handler handler;

    /**
     * userInfo, amountInput, rmbText and balanceText are package-private because AmountTextWatcher
     * and RechargeHandler read or write them directly; userInfo is read once at creation and must
     * not be null, since its balance and uid are used unguarded.
     */
    ZHUserInfo userInfo;
    EditText amountInput;
    TextView rmbText;
    TextView balanceText;

    /**
     * Id 0x100001; onClick treats it as the close action.
     */
    private ImageButton closeButton;

    /**
     * Payment-method buttons. Each tag ends in "_press" when that method is selected and "_normal"
     * otherwise, and onClick checks them in the order Alipay, UnionPay, card.
     */
    private Button aliPayButton;
    private Button unionPayButton;
    private Button cardPayButton;
    /**
     * Id 0x100004; pressing it validates the amount and starts the payment.
     */
    private Button rechargeButton;

    private TextView userNameText;
    /**
     * Empty until onGetSuccess delivers the order id.
     */
    private TextView orderIdText;

    /**
     * 启动等待
     */
    ProgressDialog loadingDialog;

    /**
     * Shared session manager from PayPluginManager; each creation of this screen sets its handler
     * and activity to this screen's.
     */
    private ReChargeManager paymentManager;
    /**
     * Order manager; fetchActivity(this) reports back through onGetFailed or onGetSuccess.
     */
    private ActivityFetcher callbackRegistry;
    private ResourceLoader resources;

    /**
     * Re-reads the balance every time the screen resumes, so the label matches userInfo when the
     * user returns to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.balanceText.setText(userInfo.getPrivilinMoney() + "");
    }

    public RechargeView2(ScreenManager manager, Context activity) {
        super(manager, activity);
    }

    /**
     * Order matters: the handler, manager wiring and loadingDialog are set up first, the layout
     * next, and fetchActivity last, so every view a callback or message touches exists before it
     * can be called.
     */
    @Override
    protected View createContentView(ScreenManager manager, Context activity) {
        // 新建消息机制，用于处理支付过程中信息
        this.handler = new RechargeHandler(this, activity.getMainLooper(),activity);
        userInfo = ZHLoginSDK.getInstance().getUserInfo();
        paymentManager = PayPluginManager.getSessionManager();
        this.callbackRegistry = PayPluginManager.getOrderManager();

        this.paymentManager.setHandler(this.handler);
        // The manager needs an Activity, so this screen only works when its context is one.
        this.paymentManager.setActivity((Activity) activity);

        this.loadingDialog = new ProgressDialog(activity);
        // The initial message is replaced by RechargeHandler on each status code.
        loadingDialog
                .setMessage(PayUtils.getLocalizedString(activity,"zh_recharge_doing"));
        loadingDialog.setConfirmListener(new DismissClickListener2(
                this, activity));
        // Starts hidden; only handler messages show it.
        loadingDialog.dismiss();

        // 获得图片资源
        this.resources = ResourceLoader.getInstance(activity);

        // Reused for both rootLayout and scrollView so each fills its parent.
        LinearLayout.LayoutParams lParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        this.rootLayout = new LinearLayout(context);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(lParent);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The white rounded rectangle is the visible card background of the dialog.
        scrollView.setBackgroundDrawable(PayUtils
                .createWhiteRoundRectDrawable());
        scrollView.setLayoutParams(lParent);
        rootLayout.addView(scrollView);

        LinearLayout rechargeinfoview = new LinearLayout(context);
        FrameLayout.LayoutParams rechargeinfoviewlayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rechargeinfoview.setPadding(0, 0, 0, PayUtils.dipToPx(25, context));
        rechargeinfoview.setOrientation(LinearLayout.VERTICAL);
        rechargeinfoview.setLayoutParams(rechargeinfoviewlayout);
        scrollView.addView(rechargeinfoview);// 在ScrollView上新增充值小窗口

        RelativeLayout titleLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams titleLayoutLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                PayUtils.dipToPx(50, context));
        // Solid blue title bar, 50 dp tall.
        titleLayout.setBackgroundColor(0xff4080b6);
        titleLayout.setLayoutParams(titleLayoutLayout);

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextLayout = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_order"));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(PayUtils.spToPx(10, context));

        titleText.setLayoutParams(titleTextLayout);

        closeButton = new ImageButton(context);
        // Matched in onClick to close the screen.
        closeButton.setId(0x100001);
        RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(
                PayUtils.dipToPx(15, context),
                PayUtils.dipToPx(15, context));
        closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButtonLayout.rightMargin = PayUtils.dipToPx(30, context);
        // Swaps between the normal and pressed close images as the button is touched.
        closeButton.setBackgroundDrawable(PayUtils.createPressedStateDrawable(resources.getDrawable("zh_close_blue_normal.png"),resources.getDrawable("zh_close_blue_press.png")));
        closeButton.setLayoutParams(closeButtonLayout);

        titleLayout.addView(titleText);
        titleLayout.addView(closeButton);

        TextView nameText = new TextView(context);
        nameText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_rechargeTo"));
        nameText.setTextColor(0xff333333);
        nameText.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context)
                , PayUtils.dipToPx(10, context));
        nameText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView line1 = new ImageView(context);
        // Reused by the divider images line2 to line5 as well; line6 keeps default params.
        LinearLayout.LayoutParams line1layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        line1.setBackgroundDrawable(resources.getDrawable(
                "zh_hm_line.png"));
        line1.setLayoutParams(line1layout);

        // The label set here is replaced at the end of createContentView by the same prefix
        // followed by the user's uid.
        userNameText = new TextView(context);
        userNameText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_userName"));
        userNameText.setTextColor(0xff333333);
        userNameText.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context)
                , PayUtils.dipToPx(10, context));
        userNameText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView line2 = new ImageView(context);
        line2.setBackgroundDrawable(resources.getDrawable(
                "zh_hm_line.png"));
        line2.setLayoutParams(line1layout);

        LinearLayout balanceRow = new LinearLayout(context);
        LinearLayout.LayoutParams balanceRowLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        balanceRow.setGravity(Gravity.CENTER_VERTICAL);
        balanceRow.setLayoutParams(balanceRowLayout);

        TextView balanceDescriptionText = new TextView(context);
        balanceDescriptionText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_yue"));
        balanceDescriptionText.setTextColor(0xff333333);
        balanceDescriptionText.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context)
                , PayUtils.dipToPx(10, context));
        balanceDescriptionText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Filled from userInfo at creation, on resume and on success code 104.
        this.balanceText = new TextView(context);
        balanceText.setTextColor(0xffa54434);
        balanceText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        balanceRow.addView(balanceDescriptionText);
        balanceRow.addView(this.balanceText);

        ImageView line3 = new ImageView(context);
        line3.setBackgroundDrawable(resources.getDrawable(
                "zh_hm_line.png"));
        line3.setLayoutParams(line1layout);

        LinearLayout amountRow=new LinearLayout(context);
        LinearLayout.LayoutParams amountRowLayout=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        amountRow.setGravity(Gravity.CENTER_VERTICAL);
        amountRow.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context)
                , 0);
        amountRow.setLayoutParams(amountRowLayout);

        TextView amountLabel = new TextView(context);
        amountLabel.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_rechargeHm"));
        amountLabel.setTextColor(0xff333333);
        amountLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        amountInput = new EditText(context);
        LinearLayout.LayoutParams amountInputLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the input take the space left between the label and the unit text.
        amountInputLayout.weight = 1;
        // Restricts entry to digits, which AmountTextWatcher relies on when it parses the text
        // with BigInteger.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.setTextSize(PayUtils.spToPx(6, context));
        amountInput.setHint(PayUtils.getLocalizedString(context, "zh_recharge_hint"));
        amountInput.setLayoutParams(amountInputLayout);

        TextView unitText = new TextView(context);
        unitText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_ge"));
        unitText.setTextColor(0xff333333);
        unitText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        amountRow.addView(amountLabel);
        amountRow.addView(amountInput);
        amountRow.addView(unitText);

        // Second row under the amount input that shows the order id.
        LinearLayout orderIdRow=new LinearLayout(context);
        LinearLayout.LayoutParams orderIdRowLayout=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        orderIdRow.setPadding(PayUtils.dipToPx(10, context),
                0, 0, 0);
        orderIdRow.setLayoutParams(orderIdRowLayout);

        TextView orderIdSpacer=new TextView(context);

        // Same text as the amount label so this spacer has the same width and the order id lines
        // up under the input.
        orderIdSpacer.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_rechargeHm"));
        orderIdSpacer.setTextColor(0xff333333);
        orderIdSpacer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // INVISIBLE, unlike GONE, keeps the spacer's width while hiding its text.
        orderIdSpacer.setVisibility(View.INVISIBLE);


        this.orderIdText=new TextView(context);
        LinearLayout.LayoutParams orderIdTextLayout =new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Small gap before the divider below the order id.
        orderIdTextLayout.bottomMargin = PayUtils.dipToPx(5, context);

        orderIdText.setGravity(Gravity.CENTER_VERTICAL);
        orderIdText.setTextColor(0xffa54434);
        orderIdText.setLayoutParams(orderIdTextLayout);

        orderIdRow.addView(orderIdSpacer);
        orderIdRow.addView(orderIdText);

        ImageView line4 = new ImageView(context);
        line4.setBackgroundDrawable(resources.getDrawable(
                "zh_hm_line.png"));
        line4.setLayoutParams(line1layout);

        LinearLayout payview = new LinearLayout(context);
        LinearLayout.LayoutParams payviewlayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        payview.setGravity(Gravity.CENTER_VERTICAL);
        payview.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(10, context), PayUtils.dipToPx(10, context)
                , PayUtils.dipToPx(10, context));
        payview.setLayoutParams(payviewlayout);

        TextView needRmbLabel = new TextView(context);
        needRmbLabel.setText(PayUtils.getLocalizedString(context,
                "zh_recharge_needRMB"));
        needRmbLabel.setTextColor(0xff333333);
        needRmbLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Shows the price in yuan; AmountTextWatcher rewrites it after each edit of the amount.
        this.rmbText = new TextView(context);
        rmbText.setTextColor(0xffe90101);
        rmbText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView rateText = new TextView(context);
        rateText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_lv"));
        rateText.setTextColor(0xff333333);
        rateText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        payview.addView(needRmbLabel);
        payview.addView(rmbText);
        payview.addView(rateText);



        ImageView line5 = new ImageView(context);
        line5.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));
        line5.setLayoutParams(line1layout);

        TextView payTypeLabel = new TextView(context);
        payTypeLabel.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_type"));
        payTypeLabel.setTextColor(0xff333333);
        payTypeLabel.setPadding(PayUtils.dipToPx(10, context),
                PayUtils.dipToPx(5, context), PayUtils.dipToPx(5, context)
                , PayUtils.dipToPx(5, context));
        payTypeLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout payTypeRow = new LinearLayout(context);
        payTypeRow.setOrientation(LinearLayout.HORIZONTAL);
        payTypeRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // One params object, 84 by 48 dp with a 10 dp left margin, shared by all three method
        // buttons.
        LinearLayout.LayoutParams payTypeButtonLayout = new LinearLayout.LayoutParams(
                PayUtils.dipToPx(84, context),
                PayUtils.dipToPx(48, context));
        payTypeButtonLayout.leftMargin = PayUtils.dipToPx(10, context);

        this.aliPayButton = new Button(context);
        aliPayButton.setId(0x100003);
        // Alipay starts selected, so it gets the pressed image while the other two get normal
        // images.
        aliPayButton.setBackgroundDrawable(resources.getDrawable("zh_ali_press.png"));
        aliPayButton.setLayoutParams(payTypeButtonLayout);

        this.unionPayButton = new Button(context);
        unionPayButton.setId(0x100007);
        unionPayButton.setBackgroundDrawable(resources.getDrawable("zh_yinlian_normal.png"));
        unionPayButton.setLayoutParams(payTypeButtonLayout);

        this.cardPayButton = new Button(context);
        cardPayButton.setId(0x100008);
        cardPayButton.setBackgroundDrawable(resources.getDrawable("zh_card_normal.png"));
        cardPayButton.setLayoutParams(payTypeButtonLayout);

        payTypeRow.addView(aliPayButton);
        payTypeRow.addView(unionPayButton);
        payTypeRow.addView(cardPayButton);

        LinearLayout rechargeButtonRow = new LinearLayout(context);
        LinearLayout.LayoutParams rechargeButtonRowLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rechargeButtonRow.setGravity(Gravity.CENTER);
        rechargeButtonRow.setLayoutParams(rechargeButtonRowLayout);

        this.rechargeButton = new Button(context);
        this.rechargeButton.setId(0x100004);
        LinearLayout.LayoutParams rechargeButtonLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                PayUtils.dipToPx(42, context));
        rechargeButtonLayout.bottomMargin = PayUtils.dipToPx(10, context);
        rechargeButtonLayout.topMargin = PayUtils.dipToPx(10, context);
        rechargeButtonLayout.leftMargin = PayUtils.dipToPx(50, context);
        rechargeButtonLayout.rightMargin = PayUtils.dipToPx(50, context);
        rechargeButton.setBackgroundDrawable(PayUtils
                .createButtonDrawable(0xff4699e6, 0xff4ea5f6));
        rechargeButton.setPadding(PayUtils.dipToPx(5, context),
                PayUtils.dipToPx(5, context), PayUtils.dipToPx(5, context),
                PayUtils.dipToPx(5, context));
        rechargeButton.setGravity(Gravity.CENTER);
        rechargeButton.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_now"));
        rechargeButton.setTextColor(Color.WHITE);
        rechargeButton.setTextSize(PayUtils.spToPx(9, context));
        rechargeButton.setLayoutParams(rechargeButtonLayout);
        rechargeButtonRow.addView(rechargeButton);

        // Bottom divider, added without layout params so it takes the parent's defaults.
        ImageView line6 = new ImageView(context);
        line6.setBackgroundDrawable(resources.getDrawable("zh_hm_line.png"));

        // The order of these calls sets the top-to-bottom order of the rows.
        rechargeinfoview.addView(titleLayout);
        rechargeinfoview.addView(nameText);
        rechargeinfoview.addView(line1);
        rechargeinfoview.addView(userNameText);
        rechargeinfoview.addView(line2);
        rechargeinfoview.addView(balanceRow);
        rechargeinfoview.addView(line3);
        rechargeinfoview.addView(amountRow);
        rechargeinfoview.addView(orderIdRow);
        rechargeinfoview.addView(line4);
        rechargeinfoview.addView(payview);
        rechargeinfoview.addView(line5);
        rechargeinfoview.addView(payTypeLabel);
        rechargeinfoview.addView(payTypeRow);
        rechargeinfoview.addView(rechargeButtonRow);
        rechargeinfoview.addView(line6);

        balanceText.setText(userInfo.getPrivilinMoney() + "");
        // Starts the price at 0 with the localized yuan text until the first edit.
        this.rmbText.setText(0 + PayUtils.getLocalizedString(context, "zh_recharge_yuan"));
        // Shows the localized user-name prefix followed by the uid.
        this.userNameText.setText(PayUtils.getLocalizedString(
                context, "zh_recharge_userName") + userInfo.uid);

        closeButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);

        // Attached after rmbText exists, because the watcher writes to it on every edit.
        amountInput.addTextChangedListener(new AmountTextWatcher(this));

        // Initial tags mark Alipay as selected and must match the images set above, because
        // onClick reads only the tags.
        aliPayButton.setTag("zh_ali_press");
        unionPayButton.setTag("zh_yinlian_normal");
        cardPayButton.setTag("zh_card_normal");

        aliPayButton.setOnClickListener(this);
        unionPayButton.setOnClickListener(this);
        cardPayButton.setOnClickListener(this);

        // The same root view is both set as content and returned.
        this.setContentView(rootLayout);

        // Called last so that orderIdText already exists when onGetSuccess runs, even if the
        // callback arrives at once.
        this.callbackRegistry.fetchActivity(this);

        return rootLayout;
    }

    @Override
    public void onGetFailed(ZHErrorInfo error) {
    }

    /**
     * Shows the order id returned by the order manager under the amount row.
     */
    @Override
    public void onGetSuccess(String key, String order, String price, String banner) {
        this.orderIdText.setText(order);
    }

    /**
     * Set by RechargeHandler on failure code 105 and sent back by DismissClickListener2; stays 0
     * until a failure arrives.
     */
    int errorCode;

    @Override
    protected void onDestroy() {

    }

    /**
     * Passes the returned Intent to the manager unchanged, whatever the request and result codes
     * are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.paymentManager.onPayResult(data);
    }

    /**
     * Dispatches on view id: 0x100004 is recharge, 0x100001 is close, and 0x100003, 0x100007 and
     * 0x100008 select Alipay, UnionPay and card.
     */
    @Override
    public void onClick(View v) {
        // 通过先判断，然后确定充值方式
        boolean amountIsLegal = true;

        if (v.getId() == 0x100004) {// 充值按钮，0x100004

            String amountText = this.amountInput.getText().toString();
            // An empty field shows the "zh_recharge_num" toast and stops here.
            if (amountText == null || amountText.length() == 0) {
                amountIsLegal = false;
                Toast.makeText(context, PayUtils.getLocalizedString(context, "zh_recharge_num"), Toast.LENGTH_SHORT).show();
            } else {
                // The field holds digits only, so parsing succeeds; e.g. "250" gives 250.0 and
                // passes, while zero is rejected by the lower bound.
                float amount = Float.parseFloat(amountText);// 充值金额
                if (amount <= 0 || amount > 100000) {
                    amountIsLegal = false;
                    Toast.makeText(context, PayUtils.getLocalizedString(context, "zh_recharge_num"), Toast.LENGTH_SHORT).show();
                } else {
                    amountIsLegal = true;
                }
            }
            if (!amountIsLegal) {
                return;
            }

            amountText = this.amountInput.getText().toString();
            // Exactly one button carries a "_press" tag after the initial setup or any selection
            // click, so exactly one of these branches runs.
            if (this.aliPayButton.getTag().equals("zh_ali_press")) {

                // Alipay and UnionPay both go straight to the manager with the parsed amount and
                // the hosting Activity.
                this.paymentManager.recharge(Float.parseFloat(amountText), (Activity) context, LoginManager.PAY_TYPE_ALIPAY, true);

            } else if (this.unionPayButton.getTag().equals(
                    "zh_yinlian_press")) {

                this.paymentManager.recharge(Float.parseFloat(amountText), (Activity) context, LoginManager.PAY_TYPE_UNIONPAY, true);

            } else if (this.cardPayButton.getTag().equals("zh_card_press")) {

                // The card method goes through a separate PayCardView screen instead, which
                // receives the amount as text and is pushed onto the screen manager.
                BaseScreen cardView = new PayCardView(screenManager,
                        context, amountText);
                screenManager.pushScreen(cardView, false);

            }
        } else if (v.getId() == 0x100001) {// Click Dismiss
            // Disabled before dismissing so that repeated taps do nothing.
            this.closeButton.setEnabled(false);
            this.dismiss();
        } else if (v.getId() == 0x100003) {// Click AliPay, 0x100003
            // Each selection click sets the images and tags of all three buttons, so only the
            // clicked method is shown pressed and tagged "_press".
            this.aliPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_ali_press.png"));
            this.aliPayButton.setTag("zh_ali_press");

            this.unionPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_yinlian_normal.png"));
            this.unionPayButton.setTag("zh_yinlian_normal");

            this.cardPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_card_normal.png"));
            this.cardPayButton.setTag("zh_card_normal");
        } else if (v.getId() == 0x100007) {// Click UnionPay， 0x100007
            this.aliPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_ali_normal.png"));
            this.aliPayButton.setTag("zh_ali_normal");

            this.unionPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_yinlian_press.png"));
            this.unionPayButton.setTag("zh_yinlian_press");

            this.cardPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_card_normal.png"));
            this.cardPayButton.setTag("zh_card_normal");
        } else if (v.getId() == 0x100008) {// 储值卡按钮，0x100008
            this.aliPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_ali_normal.png"));
            this.aliPayButton.setTag("zh_ali_normal");

            this.unionPayButton
                    .setBackgroundDrawable(this.resources
                            .getDrawable("zh_yinlian_normal.png"));
            this.unionPayButton.setTag("zh_yinlian_normal");

            this.cardPayButton.setBackgroundDrawable(this.resources
                    .getDrawable("zh_card_press.png"));
            this.cardPayButton.setTag("zh_card_press");
        }
    }
}
