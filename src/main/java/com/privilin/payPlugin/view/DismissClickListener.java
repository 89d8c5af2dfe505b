/*
 * Click handler that only dismisses the RechargeView's recharge dialog, without calling the
 * payment manager as the recharge action handler does.
 */
package com.privilin.payPlugin.view;

import android.view.View;

/**
 * 充值对话框关闭事件处理
 * 
 *
 */
final class DismissClickListener implements View.OnClickListener {
    /**
     * 当前Activity引用
     */
    private RechargeView payView;
    
    /**
     * 构造方法
     * 
     * @param payView 当前Activity引用
     */
    DismissClickListener(RechargeView payView) {
        this.payView = payView;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {    
        payView.rechargeDialog.dismiss();
    }
}
