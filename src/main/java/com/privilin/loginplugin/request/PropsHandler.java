/*
 * Delivers PropsManager results to OnGetPropsListener callbacks on the main looper. A message with
 * what 104 hands the List in obj to onGetPropsSuccess. A message with what 105 hands the
 * ZHErrorInfo to onGetPropsFailed. Each branch logs before notifying the registered listeners and
 * then calls manager.release(), which clears the listeners and stops the protocol.
 */
package com.privilin.loginplugin.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;

import java.util.List;

final class PropsHandler extends Handler {
    private PropsManager manager;

    PropsHandler(PropsManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Values other than 104 and 105 are ignored and leave the listeners registered.
        switch (msg.what) {
            case 104:
                // 成功
                List props = (List) msg.obj;
                if (manager.listeners != null) {
                    SdkLog.debug("获取道具列表管理:成功后监听事件执行");
                    // Listeners are called in registration order; the release that follows means
                    // each registration hears about one request only.
                    for (Object object : manager.listeners) {
                        if (manager.listeners != null) {
                            ((OnGetPropsListener) object)
                                    .onGetPropsSuccess(props);
                        }
                    }
                }
                // Clearing here requires a new getProps call with the listener before it is
                // notified again.
                manager.release();
                break;
            case 105:
                // 失败
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (manager.listeners != null) {
                    SdkLog.debug("获取道具列表管理:失败后监听事件执行");
                    for (Object obj : manager.listeners) {
                        if (manager.listeners != null) {
                            ((OnGetPropsListener) obj).onGetPropsFailed(error);
                        }
                    }
                }
                manager.release();
                break;
        }
    }
}
