package com.privilin.payPlugin.view;

import android.view.View;

/**
 * 取消按钮事件
 * 
 *
 */
final class CancelClickListener implements View.OnClickListener {
    /**
     * Activity对象引用
     */
    private RechargeView payActivity;
    
    /**
     * 构造方法
     * 
     * @param payActivity Activiy对象引用
     */
    CancelClickListener(RechargeView payActivity) {
        this.payActivity = payActivity;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View paramView) {
        // This only hides the password dialog. Nothing else is notified of the cancel.
        payActivity.confirmDialog.dismiss();
    }
}
