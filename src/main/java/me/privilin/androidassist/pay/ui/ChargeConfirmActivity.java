/*
 * Shows an amount handed in by the calling screen next to the signed-in user's id and, when the
 * pay button is tapped, passes it to the recharge manager from PayCore with the PayType.ALI index.
 * The outcome arrives as a Message on chargeHandler, which runs on the main looper, stores the
 * text in payMessage and calls openChargeResult to show it in a dialog. payMessage is the only
 * state the handler and openChargeResult share.
 */
package me.privilin.androidassist.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.PayCore;
import com.privilin.payPlugin.manager.ReChargeManager;
import com.privilin.payPlugin.utils.PayType;
import com.privilin.plugin.hmandroid.HMPay;

import me.privilin.androidassist.R;

public class ChargeConfirmActivity extends BasePayActivity {

  /**
   * Filled from the "cv" extra before super.onCreate runs, so it already holds the amount when the
   * base setup continues.
   */
  private int payValue;
  private String payMessage = "";
  private TextView tv_pay_charge_confirm_username;
  private TextView tv_pay_charge_confirm_value;
  private TextView tv_pay_charge_topay;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // -1 doubles as the missing-extra marker, so an extra of -1 is treated the same as no extra at
    // all.
    int valueFromCharge = getIntent().getIntExtra("cv", -1);
    if (valueFromCharge == -1) {
      showShortTips("支付异常！请联系Android攻城狮");
      finish();
    } else {
      payValue = valueFromCharge;
      super.onCreate(savedInstanceState);
      setActionTitle(R.string.string_title_pay_charge_confirm);
    }
  }

  @SuppressWarnings("deprecation") @Override protected void initViews() {
    super.initViews();
    tv_pay_charge_confirm_username =
        (TextView) findViewById(R.id.tv_pay_charge_confirm_username);
    tv_pay_charge_confirm_value = (TextView) findViewById(R.id.tv_pay_charge_confirm_value);
    tv_pay_charge_topay = (TextView) findViewById(R.id.tv_pay_charge_topay);
  }

  @SuppressWarnings("deprecation") @Override protected void setListener() {
    super.setListener();
    tv_pay_charge_confirm_username.setText(HMPay.getUserInfo().userId);
    tv_pay_charge_confirm_value.setText(String.valueOf(payValue));
    tv_pay_charge_topay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // Dialog 1 stays up until chargeHandler removes it, and only messages with what 104 or 105
        // reach removeDialog.
        showDialog(1);
        ReChargeManager manager = PayCore.getInstance().getRechargeManager();
        // The manager comes from a shared PayCore instance, so the handler and activity are set
        // again on each tap before recharge uses them.
        manager.setHandler(chargeHandler);
        manager.setActivity(ChargeConfirmActivity.this);
        manager.recharge(payValue, ChargeConfirmActivity.this, PayType.ALI.getIndex(), true);
      }
    });
  }

  /**
   * The SDK's recharge outcome: 104 paid, 105 failed (a ZHErrorInfo); then the result dialog.
   */
  private final Handler chargeHandler = new Handler(Looper.getMainLooper()) {
    @SuppressWarnings("deprecation") @Override public void handleMessage(Message msg) {
      if (msg.what == 104) {
        payMessage = "充值成功!";
      } else if (msg.what == 105) {
        // A null or empty desc leaves payMessage empty, and openChargeResult then shows nothing.
        payMessage = ((ZHErrorInfo) msg.obj).desc;
      } else {
        return;
      }
      removeDialog(1);
      openChargeResult();
    }
  };

  @Override protected View onLayoutInflater(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.view_charge_confirm, container, true);
  }

  // 退出activity
  @Override protected void onBackPress(View v) {
    showShortTips("充值操作取消!");
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * Does nothing while payMessage is null or empty; otherwise hands it to dialog 4 under the
   * "message" key.
   */
  private void openChargeResult() {
    if (!TextUtils.isEmpty(payMessage)) {
      Bundle bundle = new Bundle();
      bundle.putString("message", payMessage);
      showDialog(4, bundle);

    }
  }


}
