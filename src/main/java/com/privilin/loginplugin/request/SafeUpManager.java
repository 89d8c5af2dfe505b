/*
 * Sends a security-upgrade request through SafeUpProtocol and reports a ZHUserInfo or ZHErrorInfo
 * to OnSafeUpListener callbacks. The request carries the account, a password pair, a verification
 * code and a type. requestSafeUp registers the listener and either posts a not-initialized failure
 * or starts the protocol. onResult turns the outcome into a Message with what 104 or 105 for a
 * SafeUpHandler bound to the main looper. The package-private notifySafeUpSuccess and
 * notifySafeUpFailed call each non-null listener and then release, which clears the listener
 * Vector and stops the protocol.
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
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.SafeUpProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * @说明 安全提升管理
 */
public final class SafeUpManager implements TaskListener {
    /**
     * 监听列表
     */
    Vector listeners = new Vector();
    /**
     * 安全提升协议
     */
    private SafeUpProtocol protocol;
    /**
     * Receives the 104 and 105 messages built in requestSafeUp and onResult; created on the
     * context's main looper.
     */
    private Handler handler;

    /**
     * Attaches to the protocol at construction as well as in requestSafeUp, since onStop can
     * detach it between requests.
     */
    public SafeUpManager(Context context) {
        protocol = new SafeUpProtocol(context);
        protocol.addListener(this);
        handler = new SafeUpHandler(this, context.getMainLooper());
    }

    /**
     * 安全提升失败后通知监听并释放资源
     */
    final void notifySafeUpFailed(ZHErrorInfo error) {
        if (listeners != null) {
            for (Object object : listeners) {
                if (object != null) {
                    ((OnSafeUpListener) object).onSafeUpFailed(error);
                }
            }
        }
        release();
    }

    /**
     * 安全提升成功后通知监听并释放资源
     */
    final void notifySafeUpSuccess(ZHUserInfo userInfo) {
        // The same ZHUserInfo instance is passed to every listener before release clears the list.
        if (listeners != null) {
            for (Object object : listeners) {
                if (object != null) {
                    ((OnSafeUpListener) object).onSafeUpSuccess(userInfo);
                }
            }
        }
        release();
    }

    /**
     * 释放资源
     */
    final void release() {
        // Emptying the Vector rather than replacing it keeps the field non-null for the next
        // requestSafeUp.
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
    public final void removeListener(OnSafeUpListener listener) {
        // Removing a listener that is absent leaves the Vector unchanged.
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 请求安全提升<br>
     * 参数列表<br>
     * 1、phoneOrEmail 安全提升的手机号或邮箱<br>
     * 2、appInfo    应用信息<br>
     * 3、dev        设备信息<br>
     * 4、pwd        安全提升密码<br>
     * 5、pwd2       重复密码<br>
     * 6、code       验证码<br>
     * 7、type       类型<br>
     *
     * @param listener 监听
     * @param pwd      密码
     * @param pwd2     重复密码
     * @param code     验证码
     * @param account  账号名
     * @param type     类型
     */
    public final void requestSafeUp(OnSafeUpListener listener, String pwd,
                                    String pwd2, String code, String account, String type) {
        // Re-attaching is needed because onStop removes this manager from the protocol.
        protocol.addListener(this);
        // Duplicates are ignored and a null listener is not stored, yet the request is still sent.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }

        // 未初始化之前调用的方法
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            // The failure goes through the handler so it reaches listeners on the main looper like
            // a network result would.
            ZHErrorInfo info = new ZHErrorInfo();
            info.code = ErrorCodes.CODE_104;
            info.desc = ErrorMessages.notInitMessage;
            Message msg = new Message();
            msg.obj = info;
            msg.what = 105;
            handler.sendMessage(msg);
            return;
        }

        HashMap params = new HashMap();

        // The account is sent under phoneOrEmail and device info under dev, keys that differ from
        // the userName and devInfo used by PasswordForgotManager.
        params.put("phoneOrEmail", account);
        params.put("appInfo",
                ZHLoginSDK.getInstance().getAppInfo());
        params.put("dev",
                ZHLoginSDK.getInstance().getDeviceInfo());
        params.put("pwd", pwd);
        params.put("pwd2", pwd2);
        params.put("code", code);
        params.put("type", type);

        protocol.start(params);
    }

    /**
     * 网络请求结果事件回调
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // Results from any other task are ignored.
        if (task == protocol) {
            if (protocol.getStatus() == EStatus.OptSuccess) {
                // 成功
                Message msg = new Message();
                // The cast throws ClassCastException if data is not a ZHUserInfo.
                msg.obj = (ZHUserInfo) result.data;
                msg.what = 104;
                handler.sendMessage(msg);
            } else {
                // 失败
                ZHErrorInfo info = new ZHErrorInfo();
                // Error code and message are copied unchanged from the task result.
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

    @Override
    public final void onStop() {
        // Detaching here is balanced by the addListener call at the start of requestSafeUp.
        if (protocol != null) {
            protocol.removeListener(this);
        }
    }

}
