/*
 * Dispatches payment outcomes on the main looper given by PayManager: what 104 is the success
 * path, what 105 the failure path, and other codes are ignored. On success it may first prompt for
 * Alipay password-free authorisation, then calls onPaySuccess on each listener and releases the
 * manager. On failure it shows the error text as a toast and lets PayManager notify the listeners
 * and release.
 */
package com.privilin.payPlugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.callback.OnPayListener;

import java.util.Vector;

final class PayHandler extends Handler {

    private PayManager payManager;
    private Context context;

    PayHandler(PayManager payManager, Looper looper, Context context) {
        super(looper);
        this.payManager = payManager;

        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 104:

                // The prompt needs both a prompt gap of over a day and a stored authorisation flag
                // of "0". Saving the time first keeps a second success within the day from
                // prompting again.
                if (System.currentTimeMillis() - ZHUserInfo.getInstance().getDialogTime() > 86400000l//距离上次弹窗大于24小时
                        && "0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())//未授权
                        ) {
                    ZHUserInfo.getInstance().setDialogTime(System.currentTimeMillis());

                    ZHLoginSDK.getInstance().showAliNoPwdAuthDialog();
                }

                if (payManager.listeners != null) {
                    for (OnPayListener onPayListener : (Vector<OnPayListener>) payManager.listeners) {
                        if (onPayListener != null) {//监听器可能为空，回调前判空
                            onPayListener.onPaySuccess(payManager.payOrder);
                        }
                    }
                }

                // release empties the listener list, so each listener hears one outcome and must
                // be added again; startPay does this.
                payManager.release();

                break;
            case 105:
                //显示错误信息
                ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                Toast.makeText(context, errorInfo.desc, Toast.LENGTH_SHORT).show();
                payManager.notifyPayFailed(errorInfo);

                break;
            default:
                break;
        }
    }
}
