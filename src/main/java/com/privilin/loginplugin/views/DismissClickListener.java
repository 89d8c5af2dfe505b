/*
 * Handles taps on the cancel button of the LoadingView that ModifyPasswordView sets up, hiding its
 * loading overlay through the owner's dialogView until ModifyPasswordHandler swaps in
 * ResetClickListener.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {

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
    DismissClickListener(final ModifyPasswordView owner) {
        this.owner = owner;
    }

    /**
     * 点击后隐藏进度层。
     * 
     * @param view
     *            被点击的按钮
     */
    public void onClick(final View view) {
        owner.dialogView.setLoading(false);
    }

}
