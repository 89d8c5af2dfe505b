/*
 * Click handler that closes the RechargeView's confirm dialog; the field is read at click time, so
 * it acts on whichever dialog the field holds then.
 */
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
    private RechargeView payView;
    
    /**
     * 构造方法
     * 
     * @param payView Activiy对象引用
     */
    CancelClickListener(RechargeView payView) {
        this.payView = payView;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        payView.confirmDialog.dismiss();
    }
}
