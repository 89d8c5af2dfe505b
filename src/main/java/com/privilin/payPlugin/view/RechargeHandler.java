/*
 * Turns recharge status codes into progress-dialog updates, running on the looper it is given.
 * Codes 101 and 103 show the dialog without buttons and a "doing" or "verify" text. Code 104 shows
 * success with buttons and refreshes the balance from userInfo. Code 105 takes a ZHErrorInfo from
 * message.obj, stores its code on the view and shows its description, and 106 shows a refresh
 * text. Any other code only reaches super.handleMessage.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHErrorInfo;

final class RechargeHandler extends Handler {

    private RechargeView2 rechargeView;
    private final Context context;

    RechargeHandler(RechargeView2 rechargeView, Looper looper, Context context) {
        super(looper);
        this.rechargeView = rechargeView;
        this.context = context;
    }

    @Override
    public final void handleMessage(final Message message) {

        // Drops every message once the Activity is finishing, so no dialog is shown on a closing
        // window; the context must be an Activity for this cast.
        if (((Activity) context).isFinishing()) {
            return;
        }

        super.handleMessage(message);
        switch (message.what) {
            case 101: // 充值中
                rechargeView.loadingDialog.hideButtons();
                rechargeView.loadingDialog.show();
                rechargeView.loadingDialog.setMessage(PayUtils
                        .getLocalizedString(context, "zh_recharge_doing"));

                break;
            case 103:  // 验证中
                rechargeView.loadingDialog.hideButtons();
                rechargeView.loadingDialog.show();
                rechargeView.loadingDialog.setMessage(PayUtils
                        .getLocalizedString(context, "zh_recharge_verify"));
                break;
            case 104:// 该信息被用来处理，当充值成功
                rechargeView.loadingDialog.showButtons();
                rechargeView.loadingDialog.show();
                rechargeView.loadingDialog.setMessage(PayUtils
                        .getLocalizedString(context, "zh_recharge_success"));

                rechargeView.balanceText.setText(rechargeView.userInfo.getPrivilinMoney()
                        + "");
                break;
            case 105: // 充值失败，显示错误信息
                // For code 105, message.obj must be a ZHErrorInfo; the stored code is what
                // DismissClickListener2 later returns to the Activity.
                ZHErrorInfo errorInfo = (ZHErrorInfo) message.obj;
                rechargeView.errorCode = errorInfo.code;
                rechargeView.loadingDialog.showButtons();
                rechargeView.loadingDialog.show();
                rechargeView.loadingDialog.setMessage(errorInfo.desc);
                break;
            case 106:// 刷新
                // Button visibility is left as the previous message set it.
                rechargeView.loadingDialog.show();
                rechargeView.loadingDialog.setMessage(PayUtils
                        .getLocalizedString(context, "zh_recharge_refresh"));
                break;
        }
    }

}
