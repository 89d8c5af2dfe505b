package com.privilin.payPlugin.view;

import android.view.View;

/**
 * 支付信息确认按钮事件
 * 
 *
 */
final class ConfirmClickListener implements View.OnClickListener {
    /**
     * 支付Activiy对象引用
     */
    private RechargeView payActivity;
    
    /**
     * 构造方法
     * 
     * @param payActivity 支付Activity对象引用
     */
    ConfirmClickListener(RechargeView payActivity) {
        this.payActivity = payActivity;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View paramView) {
        // The busy dialog is closed before the result is checked, so it is gone on both the
        // success and the failure path.
        payActivity.busyDialog.dismiss();
        if (payActivity.payManager.handleErrorCode(0))
            payActivity.finish();
        else{
            payActivity.onPayFailed();
            
        }
    }
}
