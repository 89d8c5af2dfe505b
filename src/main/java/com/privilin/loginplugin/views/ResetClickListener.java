/*
 * After error code 1003, this listener replaces the overlay's cancel action: a tap clears the
 * screen manager's views, turns its animation back on and shows the start view.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

import com.privilin.loginplugin.LoginManager;

final class ResetClickListener implements OnClickListener {

    /**
     * ModifyPasswordView。
     */
    private ModifyPasswordView owner;

    /**
     * 构造方法。
     * 
     * @param owner
     *            ModifyPasswordView
     */
    ResetClickListener(final ModifyPasswordView owner) {
        this.owner = owner;

    }

    /**
     * 按钮回调方法。
     * 
     * @param view
     *            view
     */
    public void onClick(final View view) {
        // 清空页面缓存内容
        owner.screenManager.clearView();
        // Turns animation back on before the start view is shown, since ModifyPasswordHandler
        // turned it off.
        owner.screenManager.animationEnabled = true;
        LoginManager.showStartView(owner.context);
    }

}
