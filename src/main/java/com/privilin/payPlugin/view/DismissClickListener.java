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
    private RechargeView payActivity;
    
    /**
     * 构造方法
     * 
     * @param payActivity 当前Activity引用
     */
    DismissClickListener(RechargeView payActivity) {
        this.payActivity = payActivity;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View paramView) {    
        // This closes the recharge dialog without starting a recharge.
        payActivity.rechargeDialog.dismiss();
    }
}
