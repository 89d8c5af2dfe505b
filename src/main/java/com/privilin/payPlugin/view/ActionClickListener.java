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
    private RechargeView payActivity;
    
    /**
     * 上下文对象
     */
    private final Context context;
    
    /**
     * 构造方法
     * 
     * @param payActivity 支付Activiy对象
     * @param context 上下文对象
     */
    ActionClickListener(RechargeView payActivity, Context context) {
        this.payActivity = payActivity;
        this.context = context;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View paramView) {
        // The context must be an Activity, or the cast throws. The recharge starts before the
        // recharge dialog closes.
        payActivity.paymentManager.rechargeFrom((Activity) context);
        payActivity.rechargeDialog.dismiss();
    }
}
