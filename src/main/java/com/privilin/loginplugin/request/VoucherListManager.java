/*
 * Requests the voucher list through VoucherListProtocol and delivers a VoucherListResult or
 * ZHErrorInfo to OnGetVouchersListener callbacks on the main thread. getVouchers attaches this
 * manager to the protocol and registers the listener. It then either posts a not-initialized
 * failure to VoucherListHandler or starts the protocol with appInfo and the caller's VoucherBean.
 * onResult wraps the outcome in a 104 or 105 Message, and the handler notifies the shared listener
 * Vector and calls release.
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
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.VoucherListProtocol;

import java.util.HashMap;
import java.util.Vector;

/**
 * Listeners are shared with VoucherListHandler through the package-private Vector.
 */
public final class VoucherListManager implements TaskListener {
    /**
     * 监听列表
     */
    Vector listeners = new Vector();
    /**
     * 获取代金券列表协议
     */
    private VoucherListProtocol protocol;
    private Handler handler;

    /**
     * 构造函数
     */
    public VoucherListManager(Context context) {
        protocol = new VoucherListProtocol(context);
        // The handler uses the main looper; the protocol listener is attached per call in
        // getVouchers, not here.
        handler = new VoucherListHandler(this, context.getMainLooper());
    }

    /**
     * 释放方法
     */
    final void release() {
        // Called by VoucherListHandler after each outcome; stopping the protocol is expected to
        // trigger onStop, which detaches this manager.
        SdkLog.debug("获取代金券列表管理:释放资源");
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }

    /**
     * 获取代金券列表
     *
     * @param listener 监听
     */
    public final void getVouchers(OnGetVouchersListener listener,VoucherBean params) {
        SdkLog.debug("获取代金券列表管理:开始获取");
        if (protocol != null) {
            SdkLog.debug("获取代金券列表管理:添加网络操作事件监听");
            protocol.addListener(this);
        }
        // There is no null check here, so a null listener is stored, and VoucherListHandler skips
        // it; contains still blocks a second copy of the same object, null included.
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
            // No return is needed here because the request branch below is an else-if.
            handler.sendMessage(msg);
        } else if (listener != null) {
			// Runs only for a non-null listener; the VoucherBean object itself goes into the map
			// under the key voucher, not its fields.
			HashMap requestParams = new HashMap();
			requestParams.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			requestParams.put("voucher", params);
			protocol.start(requestParams);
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
                // The cast throws ClassCastException if data is not a VoucherListResult.
                msg.obj = (VoucherListResult) result.data;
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
        // Detaching here is why getVouchers adds this manager to the protocol again on each call.
        SdkLog.debug("获取代金券列表管理:onStop");
        if (protocol != null) {
            SdkLog.debug("获取代金券列表管理:移除网络操作事件监听");
            protocol.removeListener(this);
        }
    }
}
