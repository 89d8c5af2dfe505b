/*
 * Fetches the voucher total through an AccountProtocol and returns it as a String, or a
 * ZHErrorInfo, to OnGetVoucherTotalNumListener callbacks on the main thread. getVoucherTotalNum
 * attaches this manager to the protocol and registers the listener. It then either posts a
 * not-initialized failure or calls protocol.doInBackground with the VoucherBean. onResult turns
 * the outcome into a 104 or 105 Message for VoucherTotalHandler, which notifies the listeners and
 * calls release.
 */
package com.privilin.loginplugin.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.SdkLog;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.AccountProtocol;

import java.util.Vector;

// 获取代金券总数

public final class VoucherTotalManager implements TaskListener {
    /**
     * 监听列表
     */
    Vector listeners = new Vector();
    /**
     * 获取代金券总数协议
     */
    private AccountProtocol protocol;
    /**
     * Bound to the main looper, so the total is delivered on the main thread.
     */
    private Handler handler;

    /**
     * 构造函数
     */
    public VoucherTotalManager(Context context) {
        protocol = new AccountProtocol(context);
        // The protocol listener is not attached here; getVoucherTotalNum does it before each
        // request.
        handler = new VoucherTotalHandler(this, context.getMainLooper());
    }

    /**
     * 释放方法
     */
    final void release() {
        // Called by VoucherTotalHandler after every outcome; the Vector is emptied but kept, so
        // the manager can be reused.
        SdkLog.debug("获取代金券列表管理:释放资源");
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }


    /**
     * Registers the listener, then reports either the not-initialized error or the protocol
     * result.
     */
    public final void getVoucherTotalNum(OnGetVoucherTotalNumListener listener, VoucherBean params) {
        SdkLog.debug("获取代金券列表管理:开始获取");
        if (protocol != null) {
            SdkLog.debug("获取代金券列表管理:添加网络操作事件监听");
            protocol.addListener(this);
        }
        // A null listener is stored here and skipped later by the handler; contains prevents
        // duplicate entries.
        if (listeners != null && !listeners.contains(listener)) {
            SdkLog.debug("获取代金券列表管理:添加监听");
            listeners.add(listener);
        }

        // 未初始化之前调用的方法
        if (ZHLoginSDK.getInstance().getStatus() == -2) {
            ZHErrorInfo info = new ZHErrorInfo();
            info.code = ErrorCodes.CODE_104;
            info.desc = ErrorMessages.notInitMessage;
            Message msg = new Message();
            msg.obj = info;
            msg.what = 105;
            handler.sendMessage(msg);
            return;
        }
        // With a null listener no request is made, but the not-initialized failure above is still
        // posted.
        if (listener != null) {
            // The VoucherBean is passed as-is through doInBackground instead of being wrapped in a
            // parameter map for start, as the other managers do.
            protocol.doInBackground(params);
        }
    }

    /**
     * 网络请求结果事件回调
     *
     * @param task   异步请求任务
     * @param result 请求结果
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {
        // Results from any other task are ignored.
        if (task == protocol) {
            if (protocol.getStatus() == EStatus.OptSuccess) {
                // 成功
                Message msg = new Message();
                // The cast throws ClassCastException if data is not a String; null passes through
                // to listeners.
                msg.obj = (String) result.data;
                msg.what = 104;
                handler.sendMessage(msg);
            } else {
                // 失败
                ZHErrorInfo info = new ZHErrorInfo();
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
        // Removing this manager from the protocol is why getVoucherTotalNum adds it again on each
        // call.
        SdkLog.debug("获取代金券列表管理:onStop");
        if (protocol != null) {
            SdkLog.debug("获取代金券列表管理:移除网络操作事件监听");
            protocol.removeListener(this);
        }
    }

}
