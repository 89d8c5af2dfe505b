/*
 * Turns each message posted by ModifyPasswordView into an update of its LoadingView, chosen by the
 * change-password task's status at the moment the message is handled. Stop hides the overlay and
 * Running shows it with a progress message. OptSuccess shows a toast, unregisters the view, closes
 * the screen and stops the task. Any other status shows a failure message. The no-argument
 * constructor binds the handler to the Looper of the thread that creates the view, so all these UI
 * changes run on that thread.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.PayUtils;

import android.widget.Toast;

final class ModifyPasswordHandler extends Handler {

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
    ModifyPasswordHandler(final ModifyPasswordView owner) {
        super();
        this.owner = owner;
    }

    /**
     * 处理消息。
     * 
     * @param message
     *            Message
     */
    @Override
    public void handleMessage(final Message message) {
        // The message does not carry the status; it is read from the task here, so several queued
        // messages each show the state current when they are handled.
        AsyncTask.EStatus status = owner.changePasswordTask.getStatus();
        Log.d("debug", "status=" + status);
        if (status == AsyncTask.EStatus.Stop) {
            owner.dialogView.setLoading(false);
            owner.dialogView.setCancelEnabled(true);
        } else if (status == AsyncTask.EStatus.Running) {
            owner.dialogView.setLoading(true);
            owner.dialogView.setCancelEnabled(false);
            // 显示loding消息
            owner.dialogView.setMessage(PayUtils
                    .getLocalizedString(owner.context,
                            "zh_modifypwd_notice_registing")
                    + owner.uid);
            owner.dialogView
                    .setCancelText(PayUtils
                            .getLocalizedString(owner.context,
                                    "zh_modifypwd_modifying"));
        } else if (status == AsyncTask.EStatus.OptSuccess) {
            owner.dialogView.setLoading(true);
            owner.dialogView.setProgressVisible(true);
            owner.dialogView.setCancelEnabled(true);
            Toast.makeText(
                    owner.context,
                    PayUtils.getLocalizedString(owner.context,
                            "zh_modifypwd_success"),
                    Toast.LENGTH_SHORT).show();
            // Unregistering before closeScreen and stop means later task callbacks no longer post
            // messages for this closed view.
            owner.changePasswordTask.removeListener(owner);
            // 关闭修改密码的界面
            owner.screenManager.closeScreen(owner);
            owner.changePasswordTask.stop();
        } else {
            // Any status other than Stop, Running and OptSuccess lands here and is shown as a
            // failure with the cancel button enabled.
            owner.dialogView.setLoading(true);
            owner.dialogView.setProgressVisible(false);
            owner.dialogView.setCancelEnabled(true);
            owner.dialogView.setCancelText(PayUtils
                    .getLocalizedString(owner.context,
                            "zh_regist_cancle"));
            // 取得修改密码失败信息
            String errorMessage = owner.changePasswordTask.getResult().errorMessage;
            // A null or empty errorMessage falls back to the shorter text: uid followed by the
            // plain failure string.
            if (errorMessage != null && errorMessage.length() != 0) {
                owner.dialogView.setMessage(owner.uid
                        + PayUtils.getLocalizedString(owner.context,
                                "zh_modifypwd_failederr")
                        + errorMessage);
            } else {
                owner.dialogView.setMessage(owner.uid
                        + PayUtils.getLocalizedString(owner.context,
                                "zh_modifypwd_failed"));
            }

            // arg1 holds the errorCode from onExcuted, and empty messages carry 0. For 1003 the
            // cancel button switches from DismissClickListener to ResetClickListener, and screen
            // animation stays off until that listener turns it back on.
            if (message.arg1 == 1003) {
                this.owner.screenManager.animationEnabled = false;
                owner.dialogView.setCancelClickListener(new ResetClickListener(this.owner));

            }
        }
    }
}
