/*
 * Sends password-reset requests through a ForgotPasswordProtocol and relays the outcome to
 * OnPasswordForgotListener callbacks on the main thread. resetPassword registers the caller's
 * listener, then either posts a not-initialized failure to the handler or builds the request map
 * and starts the protocol. The protocol reports back through onResult, which wraps the outcome in
 * a Message (104 success, 105 failure) for PasswordForgotHandler. That handler notifies the
 * listeners held in the shared Vector and calls release, which clears them and stops the protocol.
 * onStop detaches this manager from the protocol, and resetPassword re-attaches it before each
 * request.
 */
package com.privilin.loginplugin.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.ForgotPasswordProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * @说明 忘记密码管理
 */
public final class PasswordForgotManager implements TaskListener {
    /**
     * 监听列表
     */
    Vector listeners = new Vector();
    /**
     * 忘记密码协议
     */
    ForgotPasswordProtocol protocol;
    /**
     * Bound to the context's main looper, so listener callbacks run on the main thread no matter
     * which thread calls onResult.
     */
    private Handler handler;

    /**
     * Attaches to the protocol here and again in resetPassword; the handler gets this instance so
     * it can read listeners and call release.
     */
    public PasswordForgotManager(Context context) {
        protocol = new ForgotPasswordProtocol(context);
        protocol.addListener(this);
        handler = new PasswordForgotHandler(this, context.getMainLooper());
    }

    /**
     * Package-private so PasswordForgotHandler can call it after notifying; fields are emptied,
     * not nulled, so the manager stays usable for the next request.
     */
    final void release() {
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }

    /**
     * 从请求队列中移除监听
     *
     * @param listener 监听
     */
    public final void removeListener(OnPasswordForgotListener listener) {
        // Removing a listener that is absent leaves the Vector unchanged.
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 请求服务端重置密码 参数列表 1、userName 用户账号 2、pwd 新密码 3、pwd2
     * 重复新密码 4、code 验证码 5、appInfo 应用信息 6、devInfo 设备信息
     *
     * @param listener 监听
     * @param pwd      新密码
     * @param pwd2     重复新密码
     * @param code     验证码
     * @param account  用户帐号
     */
    public final void resetPassword(OnPasswordForgotListener listener,
                                    String pwd, String pwd2, String code, String account) {
        // 绑定监听
        protocol.addListener(this);
        // A listener already present is not added twice, so repeated calls with the same object
        // still yield one callback per outcome; a null listener is skipped but the request still
        // goes out.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        // 未初始化之前调用的方法
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            // The failure is routed through the handler instead of a direct call, so the listener
            // is told on the main thread and the handler's release clears the listener just added.
            ZHErrorInfo info = new ZHErrorInfo();
            info.code = ErrorCodes.CODE_104;
            info.desc = ErrorMessages.notInitMessage;
            Message msg = new Message();
            msg.obj = info;
            msg.what = 105;
            handler.sendMessage(msg);
            return;
        }

        // The account is sent under the key userName; appInfo and devInfo are read from the
        // ZHLoginSDK singleton at call time.
        HashMap params = new HashMap();

        params.put("userName", account);
        params.put("pwd", pwd);
        params.put("pwd2", pwd2);
        params.put("code", code);
        params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        params.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
        // 发送
        protocol.start(params);
    }

    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // Results from any other task are ignored.
        if (task == protocol) {
            if (protocol.getStatus() == EStatus.OptSuccess) {
                // 成功
                Message msg = new Message();
                // The cast throws ClassCastException if data is not a ZHUserInfo;
                // PasswordForgotHandler does not read obj on success, so this payload never
                // reaches listeners.
                msg.obj = (ZHUserInfo) result.data;
                msg.what = 104;
                handler.sendMessage(msg);
            } else {
                // 失败
                ZHErrorInfo info = new ZHErrorInfo();
                // The protocol's errorCode and errorMessage are passed through unchanged to the
                // listener's ZHErrorInfo.
                info.code = result.errorCode;
                info.desc = result.errorMessage;
                Message msg = new Message();
                msg.obj = info;
                msg.what = 105;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void onStart() {
    }

    /**
     * This detach is why resetPassword adds this manager to the protocol again before each start.
     */
    @Override
    public final void onStop() {
        if (protocol != null) {
            protocol.removeListener(this);
        }
    }

}
