/*
 * Runs on the main looper and turns the result messages posted by PasswordForgotManager into
 * listener callbacks. A message with what 104 calls onPwdForgotSuccess on the registered
 * listeners. A message with what 105 passes the ZHErrorInfo carried in obj to onPwdForgotFailed.
 * Both branches end with manager.release(), which empties the shared listener Vector and stops the
 * protocol.
 */
package com.privilin.loginplugin.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;

final class PasswordForgotHandler extends Handler {
    /**
     * Back-reference whose package-private listeners and protocol fields are read directly, and
     * whose release() ends every handled message.
     */
    private PasswordForgotManager manager;

    PasswordForgotHandler(PasswordForgotManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Only 104 and 105 are sent by PasswordForgotManager; any other what value falls through
        // the switch without notifying or releasing.
        switch (msg.what) {
            case 104:
                // 成功
                if (manager.listeners != null) {
                    for (Object object : manager.listeners) {
                        if (manager.listeners != null) {
                            ((OnPasswordForgotListener) object)
                                    .onPwdForgotSuccess();
                        }
                    }
                }
                // Because release clears the listener Vector, a caller must register again through
                // resetPassword to hear about a later request.
                manager.release();
                break;
            case 105:
                // 失败
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                // 如果当前协议不为空
                if (manager.protocol != null) {
                    for (Object object : manager.listeners) {
                        if (object != null) {
                            ((OnPasswordForgotListener) object)
                                    .onPwdForgotFailed(error);
                        }
                    }
                }
                // 清空监听
                manager.listeners.removeAllElements();
                // release() also stops the protocol, so the failure path ends the same way as the
                // success path.
                manager.release();
                break;
        }
    }
}
