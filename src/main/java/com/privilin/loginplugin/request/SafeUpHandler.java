package com.privilin.loginplugin.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

/**
 * Hands SafeUpManager results to its listeners on the main thread: 104 carries a ZHUserInfo, 105 a
 * ZHErrorInfo.
 */
final class SafeUpHandler extends Handler {
    private SafeUpManager manager;

    SafeUpHandler(SafeUpManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 104:
                // 成功
                manager.notifySafeUpSuccess((ZHUserInfo) msg.obj);
                break;
            case 105:
                // 失败
                manager.notifySafeUpFailed((ZHErrorInfo) msg.obj);
                break;
        }
    }
}
