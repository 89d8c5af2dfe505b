/*
 * Shows a short success toast with PayManager's stored context; PayManager posts it to its
 * main-looper handler after a coin payment through paySubmitProtocol succeeds.
 */
package com.privilin.payPlugin.manager;

import android.widget.Toast;

/**
 * 支付成功后弹出提示
 */
final class PaySuccessToast implements Runnable {
    private PayManager payManager;

    PaySuccessToast(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void run() {
        Toast.makeText(payManager.mContext, "支付成功!", Toast.LENGTH_SHORT)
                .show();
    }
}
