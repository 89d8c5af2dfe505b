/*
 * Runs one Alipay payment for a PayManager host and reports the outcome back to it. run reads the
 * payment string from orderParams, which must be set before run is called, passes it to the Alipay
 * SDK's PayTask with the host's activity, and parses the returned string. Only a parsed code of
 * 9000 calls onPaySuccess. Any other code, or any exception, is posted to the host's handler as
 * message 105 carrying a ZHErrorInfo.
 */
package com.privilin.payPlugin.manager;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.PayRequestInfo;
import com.privilin.payPlugin.utils.PayTaskBase;

final class AlipayPayTask extends PayTaskBase {
    private PayManager payHost;

    /**
     * 充值订单参数
     */
    PayRequestInfo orderParams;

    private AlipayPayTask(PayManager host) {
        payHost = host;
    }

    // Package-visible entry point; the byte argument is ignored.
    AlipayPayTask(PayManager host, byte unused) {
        this(host);
    }

    @Override
    public final void run() {
        try {
            // The payment string is read under the key UrlConstants.notifyUrl. If orderParams is
            // null, the NullPointerException is caught below and reported as code -1.
            String payInfo = (String) orderParams.getValue(UrlConstants.notifyUrl);
            PayTask payTask = new PayTask(payHost.activity);
            String resultString = payTask.pay(payInfo);
            com.alipay.android.app.a.b result = new com.alipay.android.app.a.b(resultString);
            result.a();

            int resultCode = result.g;
            if 		(resultCode == 9000) {
                payHost.onPaySuccess();
            }
            else{
                ZHErrorInfo errorInfo = new ZHErrorInfo();
                errorInfo.code = result.g;
                errorInfo.desc = result.h;
                Message msg = new Message();
                msg.obj = errorInfo;
                msg.what = 105;
                payHost.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZHErrorInfo errorInfo = new ZHErrorInfo();
            errorInfo.code = -1;
            errorInfo.desc = "支付宝支付异常，请重新支付！";
            Message msg = new Message();
            msg.obj = errorInfo;
            msg.what = 105;
            payHost.handler.sendMessage(msg);
        }
    }

}
