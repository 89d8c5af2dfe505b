/*
 * Click handler that closes the RechargeView's busy dialog and then asks the pay manager to handle
 * result code 0; a true answer finishes the view, a false one reports failure through onPayFailed.
 */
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
    private RechargeView payView;
    
    /**
     * 构造方法
     * 
     * @param payView 支付Activity对象引用
     */
    ConfirmClickListener(RechargeView payView) {
        this.payView = payView;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        payView.busyDialog.dismiss();
        if (payView.payManager.handleErrorCode(0))
            payView.finish();
        else{
            payView.onPayFailed();
            
        }
    }
}
