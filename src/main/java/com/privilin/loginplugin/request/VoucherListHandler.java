/*
 * Runs on the main looper and forwards VoucherListManager outcomes to OnGetVouchersListener
 * callbacks. A message with what 104 passes the VoucherListResult from obj to
 * onGetVouchersSuccess. A message with what 105 passes the ZHErrorInfo to onGetVouchersFailed.
 * Null entries in the listener Vector are skipped, and each branch ends with manager.release(), so
 * the listeners are notified and then dropped.
 */
package com.privilin.loginplugin.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;

final class VoucherListHandler extends Handler {
    private VoucherListManager manager;

    VoucherListHandler(VoucherListManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Other what values are ignored and leave the listeners registered.
        switch (msg.what) {
            case 104:
                // 成功
                VoucherListResult vouchers = (VoucherListResult) msg.obj;
                if (manager.listeners != null) {
                    SdkLog.debug("获取代金券列表管理:成功后监听事件执行");
                    for (Object object : manager.listeners) {
                        // The null check matters because getVouchers stores a null listener when
                        // one is passed in.
                        if (object != null) {
                            ((OnGetVouchersListener) object)
                                    .onGetVouchersSuccess(vouchers);
                        }
                    }
                }
                // Release empties the listener Vector and stops the protocol, so the next
                // getVouchers call must register again.
                manager.release();
                break;
            case 105:
                // 失败
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (manager.listeners != null) {
                    SdkLog.debug("获取代金券列表管理:失败后监听事件执行");
                    for (Object obj : manager.listeners) {
                        if (obj != null) {
                            ((OnGetVouchersListener) obj).onGetVouchersFailed(error);
                        }
                    }
                }
                manager.release();
                break;
        }
    }
}
