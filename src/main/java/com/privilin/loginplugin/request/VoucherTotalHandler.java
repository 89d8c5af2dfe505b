/*
 * Forwards VoucherTotalManager outcomes to OnGetVoucherTotalNumListener callbacks on the main
 * looper. A message with what 104 passes the String in obj to onGetVoucherTotalNumSuccess. A
 * message with what 105 passes the ZHErrorInfo to onGetVoucherTotalNumFailed. Null listener
 * entries are skipped, and each branch calls manager.release(), so listeners are notified once and
 * then removed.
 */
package com.privilin.loginplugin.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;

final class VoucherTotalHandler extends Handler {
    private VoucherTotalManager manager;

    VoucherTotalHandler(VoucherTotalManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Only the two codes sent by VoucherTotalManager are handled; anything else is dropped
        // without releasing.
        switch (msg.what) {
            case 104:
                // 成功
                String total = (String) msg.obj;
                //总金额
                if (manager.listeners != null) {
                    SdkLog.debug("获取代金券列表管理:成功后监听事件执行");
                    for (Object object : manager.listeners) {
                        // The null check matters because getVoucherTotalNum stores a null listener
                        // when one is passed in.
                        if (object != null) {
                            ((OnGetVoucherTotalNumListener) object)
                                    .onGetVoucherTotalNumSuccess(total);
                        }
                    }
                }
                // Release empties the Vector and stops the protocol, so each registration covers a
                // single request.
                manager.release();
                break;
            case 105:
                // 失败
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (manager.listeners != null) {
                    SdkLog.debug("获取代金券列表管理:失败后监听事件执行");
                    for (Object obj : manager.listeners) {
                        if (obj != null) {
                            ((OnGetVoucherTotalNumListener) obj).onGetVoucherTotalNumFailed(error);
                        }
                    }
                }
                manager.release();
                break;
        }
    }
}
