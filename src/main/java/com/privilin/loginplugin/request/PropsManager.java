/*
 * Fetches a page of game props through PropsListProtocol and reports the List, or an error, to
 * OnGetPropsListener callbacks on the main thread. getProps attaches this manager to the protocol
 * and registers the listener. It then either posts a not-initialized failure to PropsHandler or
 * starts the protocol with appInfo and paging values. onResult converts the protocol outcome into
 * a 104 or 105 Message; PropsHandler then notifies the shared listener Vector and calls release.
 * Attachment to the protocol is made in getProps and removed in onStop.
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
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.PropsListProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * @说明 获取道具列表管理
 */
public final class PropsManager implements TaskListener {
    /**
     * 监听列表
     */
    Vector listeners = new Vector();
    /**
     * 获取道具列表协议
     */
    private PropsListProtocol protocol;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread.
     */
    private Handler handler;

    /**
     * 构造函数
     */
    public PropsManager(Context context) {
        protocol = new PropsListProtocol(context);
        // Only the handler is wired here; the protocol listener is added per request in getProps.
        handler = new PropsHandler(this, context.getMainLooper());
    }

    /**
     * 释放方法
     */
    final void release() {
        // Called by PropsHandler after each outcome; a later getProps re-registers everything it
        // needs.
        SdkLog.debug("获取道具列表管理:释放资源");
        if (listeners != null) {
            listeners.removeAllElements();
        }
        if (protocol != null) {
            protocol.stop();
        }
    }

    /**
     * 获取游戏道具列表
     *
     * @param listener 监听
     */
    public final void getProps(OnGetPropsListener listener, int pageNum,
                               int pageSize) {
        SdkLog.debug("获取道具列表管理:开始获取");
        if (protocol != null) {
            SdkLog.debug("获取道具列表管理:添加网络操作事件监听");
            protocol.addListener(this);
        }
        // Null and duplicate listeners are not added.
        if (listener != null && listeners != null && !listeners.contains(listener)) {
            SdkLog.debug("获取道具列表管理:添加监听");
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
        // With a null listener no request is started, while the not-initialized failure above is
        // still posted.
        if (listener != null) {
            HashMap params = new HashMap();
            params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
            // The paging ints are sent as strings: pageNum 2 and pageSize 20 become "2" and "20"
            // under the keys pagenum and limit.
            params.put("pagenum", "" + pageNum);
            params.put("limit", "" + pageSize);
            protocol.start(params);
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
                // The cast throws ClassCastException if data is not a List; null passes through.
                msg.obj = (List) result.data;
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
        // Removing this manager from the protocol is why getProps adds it again on each call.
        SdkLog.debug("获取道具列表管理:onStop");
        if (protocol != null) {
            SdkLog.debug("获取道具列表管理:移除网络操作事件监听");
            protocol.removeListener(this);
        }
    }
}
