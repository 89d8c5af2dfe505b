/*
 * Builds an order-payment screen entirely in code and fills it from the pay manager and the
 * current account: order title, recipient, account name, amount and coin balance. It offers four
 * payment choices whose selection is kept in the buttons' tags; the initial tags and each
 * selection click leave exactly one tag ending in "_press". The pay button reads those tags to
 * choose between password payment, a channel payment or opening the card view. Progress and
 * results arrive two ways: numbered messages posted to mHandler, and the onPaySuccess/onPayFailed
 * callbacks. Both drive one shared loading dialog. onResume and onRestore hand this view, its
 * activity and the handler to the pay manager, and results only reach the screen after that.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import com.privilin.loginplugin.AccountHelper;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.error.ErrorCodes;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis.ActionType;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.loginplugin.views.ConfirmDialog;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.base.BaseActivityView;
import com.privilin.loginplugin.views.base.ViewParams;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayServiceLocator;
import com.privilin.payPlugin.callback.OnGetActivityListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.PayEventDispatcher;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.manager.RechargeHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen view that is the click listener for all eight buttons, receives notice text through
 * OnGetActivityListener, and receives payment outcomes through OnPayListener.
 */
public class ZHPayView extends BaseActivityView implements View.OnClickListener, OnGetActivityListener, OnPayListener {
    private Button aliPayButton;
    private TextView noticeText;
    private Button payNowButton;
    private Button refreshButton;
    private Button hmPayButton;
    private Button unionPayButton;
    private Button cardButton;
    /**
     * Holds payManager2.getOrderTitle(), despite the field name. It is shown after the order-title
     * label and inside the success and failure messages.
     */
    private String orderId;
    private String rechargeTo;
    /**
     * Text form of payManager2.getMoney(). onClick parses it back with Float.parseFloat to compare
     * against the balance, so it must print as a decimal number.
     */
    private String amount;
    private Button rechargeButton;

    /**
     * Taken from PayServiceLocator in createView; every other method here assumes createView has
     * already run.
     */
    PayManager payManager2;
    private PayEventDispatcher payEventDispatcher;
    private ZHProtocol_Analysis protocolAnalysis;
    ConfirmDialog rechargeConfirmDialog;
    RechargeHelper rechargeHelper;
    ConfirmDialog passwordDialog;
    LoadingDialog loadingDialog;
    private ImageButton closeButton;
    private TextView rechargeToText;
    private TextView orderTitleText;
    private TextView amountText;

    private TextView hmCoinText;
    private TextView accountText;
    /**
     * Rewritten from the account's getPrivilinMoney() on message 108, on pay success and in
     * onResume, so it follows the stored balance rather than any local arithmetic.
     */
    TextView balanceText;
    private LinearLayout rootLayout;
    private ResourceLoader resources;
    /**
     * Created on the context's main looper, so handleMessage runs on the UI thread even when the
     * pay manager posts from another thread.
     */
    private Handler mHandler;

    /**
     * Passes nulls to the base; every field of this class is filled in createView, not here.
     */
    protected ZHPayView() {
        super((ViewParams) null, (Activity) null);
    }

    /**
     * Wires services and dialogs first, then builds the widget tree, attaches listeners, fills the
     * texts, registers for notices and reports the open event. It returns rootLayout, the same
     * view it passes to setContentView.
     */
    @Override
    protected final View createView(ViewParams viewParams, final Context context) {
        // Reacts to the payment state messages sent by the pay manager
        this.mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Every message is dropped once the activity is finishing, so no dialog is shown
                // or changed on a window that is going away; this also assumes the context is an
                // Activity.
                if (!((Activity) context).isFinishing()) {
                    switch (message.what) {
                        // Messages 101, 103 and 110 each hide the dialog's button before showing
                        // it, so the user cannot close these progress states; only the text
                        // differs.
                        case 101:
                            ZHPayView.this.loadingDialog.hideButton();
                            ZHPayView.this.loadingDialog.show();
                            ZHPayView.this.loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_doing"));

                            break;
                        // Also posted locally by onClick when the balance is below the amount.
                        case 102:
                            ZHPayView.this.rechargeConfirmDialog.show();
                            break;
                        case 103:
                            ZHPayView.this.loadingDialog.hideButton();
                            ZHPayView.this.loadingDialog.show();
                            ZHPayView.this.loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_verify"));
                            break;
                        // Rereads the balance from the account, then dismisses; the message is set
                        // just before dismissal and is not seen unless the dialog is shown again.
                        case 108:
                            ZHPayView.this.balanceText.setText(new StringBuilder(String.valueOf(AccountHelper.getAccount().getPrivilinMoney())).toString());
                            ZHPayView.this.loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_refreshSuccess"));
                            ZHPayView.this.loadingDialog.dismiss();
                            break;
                        case 109:
                            // The sender must put a ZHErrorInfo in message.obj, because both
                            // fields are read through an unchecked cast.
                            int errorCode = ((ZHErrorInfo) message.obj).code;
                            String errorDesc = ((ZHErrorInfo) message.obj).desc;
                            // A fatal error keeps the dialog open with its text followed by the
                            // description and shows the button. That button's click then ends the
                            // payment with finishPay(0) and closes the screen. Any other code just
                            // dismisses.
                            if (errorCode == ErrorCodes.ERROR_FATAL) {
                                ZHPayView.this.loadingDialog.setMessage(new StringBuilder(String.valueOf(ZHFloateWindow.getString(context, "zh_pay_refreshFailed"))).append(errorDesc).toString());
                                ZHPayView.this.loadingDialog.showButton();
                                break;
                            }
                            ZHPayView.this.loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_refreshFailed"));
                            ZHPayView.this.loadingDialog.dismiss();
                            break;
                        case 110:
                            ZHPayView.this.loadingDialog.hideButton();
                            ZHPayView.this.loadingDialog.show();
                            ZHPayView.this.loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_refreshing"));
                            break;
                        case 111:
                            // Duration 0 is Toast.LENGTH_SHORT. The loading dialog is replaced by
                            // the password dialog with its input emptied, so the user can retype.
                            Toast.makeText(context, ZHFloateWindow.getString(context, "zh_pay_errorPwd"), 0).show();
                            ZHPayView.this.loadingDialog.dismiss();
                            ZHPayView.this.passwordDialog.show();
                            ZHPayView.this.passwordDialog.clearInput();
                            break;
                    }
                }
            }
        };
        this.resources = ResourceLoader.getInstance(context);
        this.payManager2 = PayServiceLocator.getPayManager();
        this.rechargeHelper = PayServiceLocator.getRechargeHelper();
        this.payEventDispatcher = PayServiceLocator.getEventDispatcher();
        // For example, a value that prints as "6.0" later parses to 6.0f in the balance check.
        this.amount = new StringBuilder(String.valueOf(this.payManager2.getMoney())).toString();

        this.rechargeTo = this.payManager2.getRechargeTarget();
        this.orderId = this.payManager2.getOrderTitle();

        // Created hidden. Its button is visible only after showButton, which is called on pay
        // results and on a fatal refresh error.
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_doing"));
        this.loadingDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZHPayView.this.loadingDialog.dismiss();
                // The button always ends the flow with code 0 and closes this screen, whether it
                // was reached through success, failure or a fatal refresh.
                ZHPayView.this.payManager2.finishPay(0);
                finish();
            }
        });
        this.loadingDialog.dismiss();

        this.passwordDialog = new ConfirmDialog(context);
        // The password dialog shows the local user name as its message, not an instruction text.
        this.passwordDialog.setMessage(AccountHelper.getAccount().localUserName);
        this.passwordDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZHPayView.this.passwordDialog.hideKeyboard();
                String password = ZHPayView.this.passwordDialog.getInput();
                // checkPassword returns a list: index 0 holds a Boolean verdict and index 1 the
                // text to toast when it is false. A null or empty list does nothing, so the dialog
                // simply stays open.
                ArrayList result = ZHFloateWindow.checkPassword(context, password);
                if (result != null && result.size() > 0) {
                    if (((Boolean) result.get(0)).booleanValue()) {
                        // On a true return the dialog closes and results come later through the
                        // handler or callbacks. On false the whole screen finishes.
                        if (ZHPayView.this.payManager2.payWithPassword(password)) {
                            ZHPayView.this.passwordDialog.dismiss();
                        } else {
                            finish();
                        }
                    } else {
                        ZHPayView.this.passwordDialog.clearInput();
                        Toast.makeText(context, result.get(1).toString(), 0).show();
                    }
                }
            }
        });
        this.passwordDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZHPayView.this.passwordDialog.dismiss();
            }
        });
        this.passwordDialog.dismiss();
        // A yes/no dialog: hideInput removes the text field that passwordDialog keeps. Confirm
        // starts a recharge with the context cast to Activity.
        this.rechargeConfirmDialog = new ConfirmDialog(context);
        this.rechargeConfirmDialog.setMessage(ZHFloateWindow.getString(context, "zh_pay_ifrecharge"));
        this.rechargeConfirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZHPayView.this.rechargeHelper.startRecharge((Activity) context);
                ZHPayView.this.rechargeConfirmDialog.dismiss();
            }
        });
        this.rechargeConfirmDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZHPayView.this.rechargeConfirmDialog.dismiss();
            }
        });
        this.rechargeConfirmDialog.hideInput();
        this.rechargeConfirmDialog.dismiss();

        // These three params objects are shared by many views below, so changing a field on one
        // changes every view that uses it.
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        android.widget.LinearLayout.LayoutParams layoutParams4 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tree: rootLayout holds a ScrollView, which holds the vertical content column
        // linearLayout with 25dp bottom padding.
        this.rootLayout = new LinearLayout(this.activity);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.rootLayout.setLayoutParams(layoutParams);
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(ZHFloateWindow.createShapeDrawable(-1, Paint.Style.FILL));
        scrollView.setLayoutParams(layoutParams);
        this.rootLayout.addView(scrollView);
        LinearLayout linearLayout = new LinearLayout(this.activity);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(0, 0, 0, ZHFloateWindow.dip2px(25, this.activity));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams5);
        scrollView.addView(linearLayout);
        // 50dp header bar holding the centred title and the close button.
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        android.widget.LinearLayout.LayoutParams layoutParams6 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZHFloateWindow.dip2px(50, this.activity));
        relativeLayout.setBackgroundColor(-12549962);
        relativeLayout.setLayoutParams(layoutParams6);
        TextView textView = new TextView(this.activity);
        android.widget.RelativeLayout.LayoutParams layoutParams7 = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the title in the 50dp header.
        layoutParams7.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setText(ZHFloateWindow.getString(this.activity, "zh_pay_order"));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(ZHFloateWindow.getTextSize(10, this.activity));
        textView.setLayoutParams(layoutParams7);
        this.closeButton = new ImageButton(this.activity);
        // These fixed ids are the only way onClick tells buttons apart, so each id set here must
        // match its branch there.
        this.closeButton.setId(1050625);
        android.widget.RelativeLayout.LayoutParams layoutParams8 = new android.widget.RelativeLayout.LayoutParams(ZHFloateWindow.dip2px(15, this.activity), ZHFloateWindow.dip2px(15, this.activity));
        // Places the 15dp close icon 30dp from the right edge.
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams8.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams8.rightMargin = ZHFloateWindow.dip2px(30, this.activity);
        this.closeButton.setBackgroundColor(-12549962);
        this.closeButton.setImageDrawable(this.resources.getDrawable("zh_close_blue_normal.png"));
        this.closeButton.setLayoutParams(layoutParams8);
        relativeLayout.addView(textView);
        relativeLayout.addView(this.closeButton);
        // The three label rows get placeholder text now; after setContentView, 455 to 457 rewrite
        // them as label plus value. Each row is followed by a line image as a divider.
        this.orderTitleText = new TextView(this.activity);
        this.orderTitleText.setText(ZHFloateWindow.getString(this.activity, "zh_pay_orderTitle"));
        this.orderTitleText.setTextColor(-13421773);
        this.orderTitleText.setPadding(ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity));
        this.orderTitleText.setLayoutParams(layoutParams2);
        ImageView imageView = new ImageView(this.activity);
        imageView.setBackgroundDrawable(this.resources.getDrawable("zh_hm_line.png"));
        imageView.setLayoutParams(layoutParams4);
        this.rechargeToText = new TextView(this.activity);
        this.rechargeToText.setText(ZHFloateWindow.getString(this.activity, "zh_pay_rechargeTo"));
        this.rechargeToText.setTextColor(-13421773);
        this.rechargeToText.setPadding(ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity));
        this.rechargeToText.setLayoutParams(layoutParams2);
        ImageView imageView2 = new ImageView(this.activity);
        imageView2.setBackgroundDrawable(this.resources.getDrawable("zh_hm_line.png"));
        imageView2.setLayoutParams(layoutParams4);
        this.accountText = new TextView(this.activity);
        this.accountText.setText(ZHFloateWindow.getString(this.activity, "zh_pay_hmaccout"));
        this.accountText.setTextColor(-13421773);
        this.accountText.setPadding(ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity));
        this.accountText.setLayoutParams(layoutParams2);
        ImageView imageView3 = new ImageView(this.activity);
        imageView3.setBackgroundDrawable(this.resources.getDrawable("zh_hm_line.png"));
        imageView3.setLayoutParams(layoutParams4);
        // Row showing the same amount twice: amountText and hmCoinText both start with the amount
        // string and differ only in their suffix strings.
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout2.setPadding(ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity));
        linearLayout2.setLayoutParams(layoutParams4);
        TextView textView2 = new TextView(this.activity);
        textView2.setText(ZHFloateWindow.getString(this.activity, "zh_pay_request"));
        textView2.setTextColor(-13421773);
        textView2.setLayoutParams(layoutParams2);
        this.amountText = new TextView(this.activity);
        this.amountText.setTextColor(-5946316);
        this.amountText.setLayoutParams(layoutParams2);
        TextView textView3 = new TextView(this.activity);
        textView3.setText(ZHFloateWindow.getString(this.activity, "zh_pay_or"));
        textView3.setTextColor(-13421773);
        textView3.setLayoutParams(layoutParams2);
        this.hmCoinText = new TextView(this.activity);
        this.hmCoinText.setTextColor(-5946316);
        this.hmCoinText.setLayoutParams(layoutParams2);
        linearLayout2.addView(textView2);
        linearLayout2.addView(this.amountText);
        linearLayout2.addView(textView3);
        linearLayout2.addView(this.hmCoinText);
        ImageView imageView4 = new ImageView(this.activity);
        imageView4.setBackgroundDrawable(this.resources.getDrawable("zh_hm_line.png"));
        imageView4.setLayoutParams(layoutParams4);
        // Coin-payment section: a label, then a horizontal row of hmPayButton, a vertical divider
        // and a column with the balance, refresh and recharge controls.
        LinearLayout linearLayout3 = new LinearLayout(this.activity);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setPadding(ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity));
        linearLayout3.setLayoutParams(layoutParams4);
        TextView textView4 = new TextView(this.activity);
        textView4.setText(ZHFloateWindow.getString(this.activity, "zh_pay_privilin"));
        textView4.setTextColor(-13421773);
        textView4.setLayoutParams(layoutParams2);
        LinearLayout linearLayout4 = new LinearLayout(this.activity);
        linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout4.setPadding(0, ZHFloateWindow.dip2px(10, this.activity), 0, 0);
        linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout4.setLayoutParams(layoutParams4);
        this.hmPayButton = new Button(this.activity);
        this.hmPayButton.setId(1050626);
        // 84x48dp with a 10dp right margin. The same object is reused for the three other choice
        // buttons at 397, 401 and 405.
        android.widget.LinearLayout.LayoutParams layoutParams9 = new android.widget.LinearLayout.LayoutParams(ZHFloateWindow.dip2px(84, this.activity), ZHFloateWindow.dip2px(48, this.activity));
        layoutParams9.rightMargin = ZHFloateWindow.dip2px(10, this.activity);
        // Starts with the pressed drawable to match its initial "zh_hm_press" tag set at 461, so
        // the coin choice is preselected.
        this.hmPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_hm_press.png"));
        this.hmPayButton.setLayoutParams(layoutParams9);
        ImageView imageView5 = new ImageView(this.activity);
        imageView5.setBackgroundDrawable(this.resources.getDrawable("zh_vline.png"));
        imageView5.setLayoutParams(layoutParams2);
        LinearLayout linearLayout5 = new LinearLayout(this.activity);
        linearLayout5.setPadding(ZHFloateWindow.dip2px(10, this.activity), 0, 0, ZHFloateWindow.dip2px(10, this.activity));
        linearLayout5.setOrientation(LinearLayout.VERTICAL);
        linearLayout5.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout5.setLayoutParams(layoutParams2);
        LinearLayout linearLayout6 = new LinearLayout(this.activity);
        linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout6.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout6.setPadding(0, 0, 0, ZHFloateWindow.dip2px(10, this.activity));
        linearLayout6.setLayoutParams(layoutParams2);
        TextView textView5 = new TextView(this.activity);
        textView5.setText(ZHFloateWindow.getString(this.activity, "zh_pay_yue"));
        textView5.setTextColor(-13421773);
        textView5.setLayoutParams(layoutParams2);
        this.balanceText = new TextView(this.activity);
        this.balanceText.setTextColor(-5946316);
        this.balanceText.setLayoutParams(layoutParams2);
        // A 17dp icon placed 5dp after the balance number; tapping it asks the pay manager to
        // refresh.
        this.refreshButton = new Button(this.activity);
        this.refreshButton.setId(1050630);
        android.widget.LinearLayout.LayoutParams layoutParams10 = new android.widget.LinearLayout.LayoutParams(ZHFloateWindow.dip2px(17, this.activity), ZHFloateWindow.dip2px(17, this.activity));
        layoutParams10.leftMargin = ZHFloateWindow.dip2px(5, this.activity);
        this.refreshButton.setBackgroundDrawable(this.resources.getDrawable("zh_btn_refresh.png"));
        this.refreshButton.setLayoutParams(layoutParams10);
        linearLayout6.addView(textView5);
        linearLayout6.addView(this.balanceText);
        linearLayout6.addView(this.refreshButton);
        // A full-width, 32dp button with a two-colour selector background. It starts a recharge
        // directly, without the confirm dialog.
        this.rechargeButton = new Button(this.activity);
        this.rechargeButton.setId(1050629);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZHFloateWindow.dip2px(32, this.activity));
        this.rechargeButton.setBackgroundDrawable(ZHFloateWindow.createSelector(-16612644, -16738561));
        this.rechargeButton.setText(ZHFloateWindow.getString(this.activity, "zh_pay_recharge"));
        this.rechargeButton.setTextColor(Color.WHITE);
        this.rechargeButton.setTextSize(ZHFloateWindow.getTextSize(6, this.activity));
        this.rechargeButton.setLayoutParams(layoutParams11);
        linearLayout5.addView(linearLayout6);
        linearLayout5.addView(this.rechargeButton);
        // Hidden until onGetSuccess supplies non-empty text. It shows at most two lines, with an
        // ellipsis at the end.
        this.noticeText = new TextView(this.activity);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.noticeText.setPadding(ZHFloateWindow.dip2px(5, this.activity), 0, ZHFloateWindow.dip2px(5, this.activity), 0);
        this.noticeText.setTextColor(-12549962);
        this.noticeText.setGravity(Gravity.CENTER_VERTICAL);
        this.noticeText.setMaxLines(2);
        this.noticeText.setBackgroundDrawable(this.resources.getDrawable("zh_xuxian.png"));
        this.noticeText.setVisibility(View.GONE);
        this.noticeText.setEllipsize(TextUtils.TruncateAt.END);
        this.noticeText.setLayoutParams(layoutParams1);
        // Landscape puts the notice beside the balance block, portrait below it
        if (AccountHelper.ScreenOrientation == 0) {
            // The margin is set on the params object already given to noticeText at 363, so it
            // applies without calling setLayoutParams again. One branch uses a left margin and the
            // other a top margin.
            layoutParams1.leftMargin = ZHFloateWindow.dip2px(10, this.activity);
            linearLayout4.addView(this.hmPayButton);
            linearLayout4.addView(imageView5);
            linearLayout4.addView(linearLayout5);
            linearLayout4.addView(this.noticeText);
            linearLayout3.addView(textView4);
            linearLayout3.addView(linearLayout4);
        } else {
            layoutParams1.topMargin = ZHFloateWindow.dip2px(10, this.activity);
            linearLayout4.addView(this.hmPayButton);
            linearLayout4.addView(imageView5);
            linearLayout4.addView(linearLayout5);
            linearLayout3.addView(textView4);
            linearLayout3.addView(linearLayout4);
            linearLayout3.addView(this.noticeText);
        }
        // "Other methods" section: a label over one row of the three remaining choice buttons.
        LinearLayout linearLayout7 = new LinearLayout(this.activity);
        linearLayout7.setOrientation(LinearLayout.VERTICAL);
        linearLayout7.setPadding(ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity), ZHFloateWindow.dip2px(10, this.activity));
        linearLayout7.setLayoutParams(layoutParams4);
        TextView textView6 = new TextView(this.activity);
        textView6.setText(ZHFloateWindow.getString(this.activity, "zh_pay_other"));
        textView6.setPadding(0, 0, 0, ZHFloateWindow.dip2px(10, this.activity));
        textView6.setTextColor(-13421773);
        textView6.setLayoutParams(layoutParams2);
        LinearLayout linearLayout8 = new LinearLayout(this.activity);
        linearLayout8.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout8.setLayoutParams(layoutParams4);
        this.aliPayButton = new Button(this.activity);
        this.aliPayButton.setId(1050627);
        this.aliPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_ali_normal.png"));
        this.aliPayButton.setLayoutParams(layoutParams9);
        this.unionPayButton = new Button(this.activity);
        this.unionPayButton.setId(1050631);
        this.unionPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_yinlian_normal.png"));
        this.unionPayButton.setLayoutParams(layoutParams9);
        this.cardButton = new Button(this.activity);
        this.cardButton.setId(1050632);
        this.cardButton.setBackgroundDrawable(this.resources.getDrawable("zh_card_normal.png"));
        this.cardButton.setLayoutParams(layoutParams9);
        linearLayout8.addView(this.aliPayButton);
        linearLayout8.addView(this.unionPayButton);
        linearLayout8.addView(this.cardButton);
        linearLayout7.addView(textView6);
        linearLayout7.addView(linearLayout8);
        // Centres the 42dp pay button, which has 50dp side margins and 10dp top and bottom
        // margins.
        LinearLayout linearLayout9 = new LinearLayout(this.activity);
        android.widget.LinearLayout.LayoutParams layoutParams12 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout9.setGravity(Gravity.CENTER);
        linearLayout9.setLayoutParams(layoutParams12);
        this.payNowButton = new Button(this.activity);
        this.payNowButton.setId(1050628);
        android.widget.LinearLayout.LayoutParams layoutParams13 = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ZHFloateWindow.dip2px(42, this.activity));
        layoutParams13.bottomMargin = ZHFloateWindow.dip2px(10, this.activity);
        layoutParams13.topMargin = ZHFloateWindow.dip2px(10, this.activity);
        layoutParams13.leftMargin = ZHFloateWindow.dip2px(50, this.activity);
        layoutParams13.rightMargin = ZHFloateWindow.dip2px(50, this.activity);
        this.payNowButton.setBackgroundDrawable(ZHFloateWindow.createSelector(-16612644, -16738561));
        this.payNowButton.setPadding(ZHFloateWindow.dip2px(5, this.activity), ZHFloateWindow.dip2px(5, this.activity), ZHFloateWindow.dip2px(5, this.activity), ZHFloateWindow.dip2px(5, this.activity));
        this.payNowButton.setGravity(Gravity.CENTER);
        this.payNowButton.setText(ZHFloateWindow.getString(this.activity, "zh_pay_now"));
        this.payNowButton.setTextColor(Color.WHITE);
        this.payNowButton.setTextSize(ZHFloateWindow.getTextSize(9, this.activity));
        this.payNowButton.setLayoutParams(layoutParams13);
        linearLayout9.addView(this.payNowButton);
        ImageView imageView6 = new ImageView(this.activity);
        imageView6.setBackgroundDrawable(this.resources.getDrawable("zh_hm_line.png"));
        imageView6.setLayoutParams(layoutParams4);
        // The order of these addView calls is the top-to-bottom order on screen.
        linearLayout.addView(relativeLayout);
        linearLayout.addView(this.orderTitleText);
        linearLayout.addView(imageView);
        linearLayout.addView(this.rechargeToText);
        linearLayout.addView(imageView2);
        linearLayout.addView(this.accountText);
        linearLayout.addView(imageView3);
        linearLayout.addView(linearLayout2);
        linearLayout.addView(imageView4);
        linearLayout.addView(linearLayout3);
        linearLayout.addView(linearLayout7);
        linearLayout.addView(linearLayout9);
        linearLayout.addView(imageView6);
        // All eight buttons share this one listener; onClick tells them apart by id.
        this.payNowButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.rechargeButton.setOnClickListener(this);
        this.aliPayButton.setOnClickListener(this);
        this.unionPayButton.setOnClickListener(this);
        this.cardButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.hmPayButton.setOnClickListener(this);
        setContentView(this.rootLayout);
        // The value is appended straight after the label with nothing added between. For example,
        // a title of "A1" yields the label text immediately followed by "A1".
        this.orderTitleText.setText(new StringBuilder(String.valueOf(ZHFloateWindow.getString(this.activity, "zh_pay_orderTitle"))).append(this.orderId).toString());
        this.rechargeToText.setText(new StringBuilder(String.valueOf(ZHFloateWindow.getString(this.activity, "zh_pay_rechargeTo"))).append(this.rechargeTo).toString());
        this.accountText.setText(new StringBuilder(String.valueOf(ZHFloateWindow.getString(this.activity, "zh_pay_hmaccout"))).append(AccountHelper.getAccount().localUserName).toString());
        this.hmCoinText.setText(new StringBuilder(String.valueOf(this.amount)).append(ZHFloateWindow.getString(this.activity, "zh_pay_hmicon")).toString());
        this.amountText.setText(new StringBuilder(String.valueOf(this.amount)).append(ZHFloateWindow.getString(this.activity, "zh_pay_yuan")).toString());
        this.balanceText.setText(new StringBuilder(String.valueOf(AccountHelper.getAccount().getPrivilinMoney())).toString());
        // The initial tags must be set before any pay click, because onClick calls equals on each
        // getTag() result in turn.
        this.hmPayButton.setTag("zh_hm_press");
        this.aliPayButton.setTag("zh_ali_normal");
        this.unionPayButton.setTag("zh_yinlian_normal");
        this.cardButton.setTag("zh_card_normal");
        // Registers for notice text; onGetSuccess is where it arrives.
        this.payEventDispatcher.setOnGetActivityListener(this);
        this.protocolAnalysis = new ZHProtocol_Analysis(context);
        // The open event is reported with a JSON body like {"money":"6.0"}. If put fails, the
        // stack trace is printed and the report is still sent with whatever the object holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("money", this.amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.protocolAnalysis.report(ActionType.openPayView, jsonObject.toString(), context);
        return this.rootLayout;
    }

    /**
     * Repeats onResume's three registrations without rereading the balance, so pay messages and
     * callbacks are routed to this view again.
     */
    @Override
    public final void onRestore() {
        super.onRestore();
        this.payManager2.setOnPayListener(this);
        this.payManager2.setActivity((Activity) this.activity);
        this.payManager2.setHandler(this.mHandler);
    }

    /**
     * Adds nothing to the base behaviour; it exists only to be final here.
     */
    @Override
    public final boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected final void onDestroy() {
    }

    /**
     * Shows the dialog with its button, so the user's tap ends the flow through finishPay(0) and
     * finish.
     */
    @Override
    public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
        if (!((Activity) this.activity).isFinishing()) {
            this.loadingDialog.show();
            this.loadingDialog.showButton();
            // ERROR_WITH_MESSAGE shows the description alone. Every other code builds the text as
            // buy label, order id, fail label, then the description.
            if (errorInfo.code == ErrorCodes.ERROR_WITH_MESSAGE) {
                this.loadingDialog.setMessage(errorInfo.desc);
            } else {
                this.loadingDialog.setMessage(new StringBuilder(String.valueOf(ZHFloateWindow.getString(this.activity, "zh_pay_buy"))).append(this.orderId).append(ZHFloateWindow.getString(this.activity, "zh_pay_fail")).append(errorInfo.desc).toString());
            }
        }
    }

    /**
     * The balance is reread before the dialog appears, so the new amount is already on screen
     * behind it.
     */
    @Override
    public void onPaySuccess(ZHPayOrderInfo orderInfo) {
        if (!((Activity) this.activity).isFinishing()) {
            this.balanceText.setText(new StringBuilder(String.valueOf(AccountHelper.getAccount().getPrivilinMoney())).toString());
            this.loadingDialog.show();
            this.loadingDialog.showButton();
            this.loadingDialog.setMessage(new StringBuilder(String.valueOf(ZHFloateWindow.getString(this.activity, "zh_pay_buy"))).append(this.orderId).append(ZHFloateWindow.getString(this.activity, "zh_pay_success")).toString());
        }
    }

    @Override
    public void onClick(View view) {
        // The pay button checks the tags in the order coin, ali, union, card. Since exactly one
        // tag ends in "_press", only one branch runs.
        if (view.getId() == 1050628) {
            if (hmPayButton.getTag().equals("zh_hm_press")) {
                // Not enough coins: offer a recharge instead of asking for the password
                boolean notEnoughMoney = false;
                // For example, a balance of 5.0 against an amount of "6.0" sends message 102
                // (recharge offer). A balance of exactly 6.0 is not below 6.0, so it opens the
                // password dialog.
                if (AccountHelper.getAccount().getPrivilinMoney() < Float.parseFloat(amount)) {
                    notEnoughMoney = true;
                }
                if (!notEnoughMoney) {
                    this.passwordDialog.show();
                } else {
                    this.mHandler.sendEmptyMessage(102);
                }
            } else if (aliPayButton.getTag().equals("zh_ali_press")) {
                // A false return from payByChannel closes the screen. On true the screen stays
                // open and waits for the pay callbacks or activity result.
                if (!this.payManager2.payByChannel("1")) {
                    finish();
                }
            } else if (unionPayButton.getTag().equals("zh_yinlian_press")) {
                if (!this.payManager2.payByChannel("3")) {
                    finish();
                }
            } else if (cardButton.getTag().equals("zh_card_press")) {
                // The card view receives three strings in this order: this class's simple name,
                // the money text and the order id. setReturnView(this) is called before the card
                // view is shown.
                ArrayList list = new ArrayList();
                list.add(getClass().getSimpleName());
                list.add(new StringBuilder(String.valueOf(this.payManager2.getMoney())).toString());
                list.add(this.orderId);
                this.payManager2.setReturnView(this);
                ZHPayCardView cardView = new ZHPayCardView(this.viewParams, this.activity, list);
                this.viewParams.showView(cardView);
            }
        } else if (view.getId() == 1050625) {
            // Disabled first so further taps on the close icon do nothing while the screen is
            // finishing.
            this.closeButton.setEnabled(false);
            finish();
        } else if (view.getId() == 1050629) {
            this.rechargeHelper.startRecharge((Activity) this.activity);
        } else if (view.getId() == 1050630) {
            // Only asks the manager to refresh; balanceText changes when the handler receives
            // message 108 or when the screen resumes.
            this.payManager2.refreshBalance();
        } else if (view.getId() == 1050626) {
            // Each selection branch sets the chosen button's press drawable and tag and resets the
            // other three to normal, keeping exactly one choice selected.
            this.hmPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_hm_press.png"));
            this.hmPayButton.setTag("zh_hm_press");
            this.aliPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_ali_normal.png"));
            this.aliPayButton.setTag("zh_ali_normal");
            this.unionPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_yinlian_normal.png"));
            this.unionPayButton.setTag("zh_yinlian_normal");
            this.cardButton.setBackgroundDrawable(this.resources.getDrawable("zh_card_normal.png"));
            this.cardButton.setTag("zh_card_normal");
        } else if (view.getId() == 1050627) {
            this.hmPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_hm_normal.png"));
            this.hmPayButton.setTag("zh_hm_normal");
            this.aliPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_ali_press.png"));
            this.aliPayButton.setTag("zh_ali_press");
            this.unionPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_yinlian_normal.png"));
            this.unionPayButton.setTag("zh_yinlian_normal");
            this.cardButton.setBackgroundDrawable(this.resources.getDrawable("zh_card_normal.png"));
            this.cardButton.setTag("zh_card_normal");
        } else if (view.getId() == 1050631) {
            this.hmPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_hm_normal.png"));
            this.hmPayButton.setTag("zh_hm_normal");
            this.aliPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_ali_normal.png"));
            this.aliPayButton.setTag("zh_ali_normal");
            this.unionPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_yinlian_press.png"));
            this.unionPayButton.setTag("zh_yinlian_press");
            this.cardButton.setBackgroundDrawable(this.resources.getDrawable("zh_card_normal.png"));
            this.cardButton.setTag("zh_card_normal");
        } else if (view.getId() == 1050632) {
            this.hmPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_hm_normal.png"));
            this.hmPayButton.setTag("zh_hm_normal");
            this.aliPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_ali_normal.png"));
            this.aliPayButton.setTag("zh_ali_normal");
            this.unionPayButton.setBackgroundDrawable(this.resources.getDrawable("zh_yinlian_normal.png"));
            this.unionPayButton.setTag("zh_yinlian_normal");
            this.cardButton.setBackgroundDrawable(this.resources.getDrawable("zh_card_press.png"));
            this.cardButton.setTag("zh_card_press");
        }
    }

    /**
     * A null intent is ignored for every request code.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            // For request 1001, only ERROR_FATAL acts: the payment is ended with that code and the
            // screen closes. A missing extra reads as 0 and does nothing.
            if (requestCode == 1001) {
                int intExtra = intent.getIntExtra("errorCode", 0);
                if (intExtra == ErrorCodes.ERROR_FATAL) {
                    this.payManager2.finishPay(intExtra);
                    finish();
                }
            } else if (requestCode != 1000) {
                this.payManager2.onPayResult(intent);
            }
        }
    }

    /**
     * Only the second argument is used. An empty value leaves the notice as it was, hidden or
     * showing its earlier text.
     */
    @Override
    public void onGetSuccess(String str, String str2) {
        if (!str2.equals("")) {
            this.noticeText.setVisibility(View.VISIBLE);
            this.noticeText.setText(str2);
        }
    }

    /**
     * A failed notice fetch leaves noticeText as it was.
     */
    @Override
    public void onGetFailed(ZHErrorInfo errorInfo) {
    }

    /**
     * Rereads the balance, since it may have changed while another screen was showing, then
     * registers this view, its activity and handler with the pay manager.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.balanceText.setText(new StringBuilder(String.valueOf(AccountHelper.getAccount().getPrivilinMoney())).toString());
        this.payManager2.setOnPayListener(this);
        this.payManager2.setActivity((Activity) this.activity);
        this.payManager2.setHandler(this.mHandler);
    }
}
