/*
 * Handles the confirm click of the password dialog: it disables both buttons, checks the typed
 * password through PayUtils, and on success passes it to the pay manager, closing the dialog when
 * payWithPassword returns true and calling onPayFailed otherwise. When the check fails, it
 * re-enables the buttons and shows the returned message as a toast.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.privilin.lib.Utils.PayUtils;

import java.util.ArrayList;

/**
 * 密码事件响应处理
 * 
 *
 */
final class PasswordSubmitListener implements View.OnClickListener {
    /**
     * 当前活动对象
     */
    private RechargeView payView;
    
    /**
     * 上下文对象
     */
    private final Context context;
    
    /**
     * 构造方法
     * 
     * @param payView 当前活动对象
     * @param context 上下文对象
     */
    PasswordSubmitListener(RechargeView payView, Context context) {
        this.payView = payView;
        this.context = context;
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Buttons are disabled first, so further taps send no new submit while this one runs.
        payView.confirmDialog.cancelButton.setEnabled(false);
        payView.confirmDialog.confirmButton.setEnabled(false);
        
        String password = payView.confirmDialog.getPassword();
        
        // 第0项为校验结果，第1项为错误提示
        ArrayList resultList = PayUtils.validatePassword(context, password);
        // If the list is null or empty, nothing else runs and both buttons stay disabled.
        if (resultList != null && resultList.size() > 0) {
            boolean result = ((Boolean) resultList.get(0)).booleanValue();
            if (result) {
                // On this path the buttons are not re-enabled; the pay manager path decides what
                // the user sees next.
                if (payView.payManager.payWithPassword(password))
                    payView.confirmDialog.dismiss();
                else {
                    payView.onPayFailed();
                }
                return;
            } else {
                // Re-enabling lets the user correct the password and submit again; index 1 holds
                // the message to show.
                payView.confirmDialog.enableButtons();
                Toast.makeText(context, resultList.get(1).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
