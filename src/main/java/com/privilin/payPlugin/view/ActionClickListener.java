/*
 * Click handler that starts a recharge through the RechargeView's payment manager, passing the
 * stored context as the Activity, and then closes that view's recharge dialog.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 充值对话框确认事件处理
 * 
 *
 */
final class ActionClickListener implements View.OnClickListener {
    /**
     * 支付Activiy对象引用
     */
    private RechargeView payView;
    
    /**
     * 上下文对象
     */
    private final Context context;
    
    /**
     * 构造方法
     * 
     * @param payView 支付Activiy对象
     * @param context 上下文对象
     */
    ActionClickListener(RechargeView payView, Context context) {
        this.payView = payView;
        this.context = context;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The cast throws ClassCastException unless the context given to the constructor is an
        // Activity; the dialog closes only after rechargeFrom returns.
        payView.paymentManager.rechargeFrom((Activity) context);
        payView.rechargeDialog.dismiss();
    }
}
