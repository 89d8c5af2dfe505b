/*
 * Applies pay-flow status messages to the RechargeView's dialogs on the thread of the given
 * looper, picking the action by msg.what. Codes 101, 103 and 110 show the busy dialog with its
 * buttons hidden and a localized progress text; 102 reopens the recharge dialog; 108 copies the
 * user's balance from the login SDK into the balance view and closes the busy dialog; 109 reports
 * a refresh failure from a ZHErrorInfo in msg.obj; 111 shows a wrong-password toast and brings the
 * password dialog back. Any other code is ignored.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ResultCodes;

/**
 * 支付信息事件处理
 * 
 *
 */
final class PayMessageHandler extends Handler {
    /**
     * 当前Actvity对象引用
     */
    private RechargeView payView;
    
    /**
     * 上下文对象
     */
    private final Context context;
    
    /**
     * 消息处理构造方法
     * 
     * @param payView 支付Activity对象
     * @param looper 消息循环
     * @param context 上下文对象
     */
    PayMessageHandler(RechargeView payView, Looper looper, Context context) {
        // Binding to the looper makes handleMessage run on that looper's thread, which must be the
        // UI thread for these view calls.
        super(looper);
        this.payView = payView;
        this.context = context;
    }
    
    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            payView.busyDialog.hideButtons();
            payView.busyDialog.show();
            payView.busyDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_doing"));
            break;
        case 102:
            payView.rechargeDialog.show();
            break;
        case 103:
            payView.busyDialog.hideButtons();
            payView.busyDialog.show();
            payView.busyDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_verify"));
            break;
        case 108:
            payView.balanceView.setText(String.valueOf(ZHLoginSDK.getInstance().getUserInfo()
                .getPrivilinMoney()));

            payView.busyDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_refreshSuccess"));
            payView.busyDialog.dismiss();
            break;
        case 109:
            // For code 109, msg.obj must be a ZHErrorInfo, otherwise this cast throws
            // ClassCastException.
            int code = ((ZHErrorInfo) msg.obj).code;
            String desc = ((ZHErrorInfo) msg.obj).desc;
            // Only the relogin code appends the description and shows the buttons, leaving the
            // busy dialog open for the user; any other code closes it.
            if (code == ResultCodes.reloginCode) {
                payView.busyDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_refreshFailed")+desc);
                payView.busyDialog.showButtons();
            } else {
                payView.busyDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_refreshFailed"));
                payView.busyDialog.dismiss();
            }
            break;
        case 110:
            payView.busyDialog.hideButtons();
            payView.busyDialog.show();
            payView.busyDialog.setMessage(PayUtils.getLocalizedString(context, "zh_pay_refreshing"));
            break;
        case 111:
            Toast.makeText(context, PayUtils.getLocalizedString(context, "zh_pay_errorPwd"), Toast.LENGTH_SHORT).show();

            payView.busyDialog.dismiss();
            // Reopens the same password dialog and re-enables its buttons, which the submit
            // listener had disabled, so the user can try again.
            payView.confirmDialog.show();
            payView.confirmDialog.enableButtons();
            break;
        }
    }
}
