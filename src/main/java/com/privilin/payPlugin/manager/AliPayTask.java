/*
 * Runs one Alipay checkout on a background thread started through startOnce. The order in payInfo
 * is signed with the notify address and handed to the Alipay PayTask, and the parsed response code
 * picks the outcome. On success it sends an analytics report and asks PayManager to query the
 * order status on the server. A cancel, any other code or any exception posts a message with what
 * 105 to PayManager's handler, which shows a toast and notifies listeners of the failure. The
 * PayManager fields it reads (activity, application, payActivity and handler) must be set before
 * the thread starts.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.infos.OrderSignerBase;
import com.privilin.payPlugin.util.StartOnceThread;

final class AliPayTask extends StartOnceThread {
    private PayManager payManager;
    /**
     * PayManager.startAliPay sets this right after construction and before startOnce; if it were
     * null, the NullPointerException would end in the catch branch.
     */
    OrderSignerBase payInfo;

    AliPayTask(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void run() {
        try {
            final String signedOrder = (String) payInfo.buildSignedParams(UrlConstants.notifyAlipayUrl);

            // 构造PayTask 对象
            PayTask alipay = new PayTask(payManager.activity);
            // 调用支付接口
            String result = alipay.pay(signedOrder);

            com.alipay.android.app.a.b payResult = new com.alipay.android.app.a.b(result);
            // 处理交易结果
            payResult.a();

            //获取返回码
            int responseCode = payResult.g;

            // Success is not reported to listeners here; they only hear of it once the status
            // query started by checkOrderStatus answers "1" in PayManager.onResult.
            if (responseCode == 9000) {//交易成功

                DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(payManager.application);
                analysisProtocol.report("3", "109", "", payManager.payActivity);

                payManager.checkOrderStatus();

            } else if (responseCode == 6001) {//用户取消支付

                DataAnalysisProtocol analysisProtocol = new DataAnalysisProtocol(payManager.application);
                analysisProtocol.report("3", "109", "", payManager.payActivity);

                // Both non-success branches forward the Alipay code and text, and they differ only
                // in the analytics report that is sent on cancel.
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = payResult.g;
                errorInfo.desc = payResult.h;

                Message msg = new Message();
                msg.obj = errorInfo;
                msg.what = 105;

                payManager.handler.sendMessage(msg);

            } else {//交易失败

                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = payResult.g;
                errorInfo.desc = payResult.h;

                Message msg = new Message();
                msg.obj = errorInfo;
                msg.what = 105;

                payManager.handler.sendMessage(msg);

            }
        } catch (Exception e) {
            // An exception is printed and listeners are told the payment failed.
            e.printStackTrace();

            // Only the exception message is copied into the error, and no code is set here.
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.desc = e.getMessage();

            Message msg = new Message();
            msg.obj = errorInfo;
            msg.what = 105;

            payManager.handler.sendMessage(msg);
        }

        // Clearing the manager's reference makes isPaying false again, and the identity check
        // leaves alone any newer task that replaced this one.
        if (payManager.payTask == this) {
            payManager.payTask = null;
        }
    }
}
