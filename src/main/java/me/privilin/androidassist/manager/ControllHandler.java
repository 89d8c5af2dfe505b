/*
 * Handler base that passes every incoming message to the subclass's dealWithMessage. Each
 * constructor hands its arguments straight to the matching Handler constructor.
 */
package me.privilin.androidassist.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ControllHandler extends Handler {

    public ControllHandler() {
        super();
    }

    public ControllHandler(Callback callback) {
        super(callback);
    }

    public ControllHandler(Looper looper) {
        super(looper);
    }

    public ControllHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // dealWithMessage runs first, so the subclass sees each message before the default Handler
        // processing.
        dealWithMessage(msg);
        super.handleMessage(msg);
    }

    /**
     * 功能描述：实现该方法处理特定消息 <br>
     *
     * @param msg        待处理消息
     */
    public abstract void dealWithMessage(Message msg);
}
