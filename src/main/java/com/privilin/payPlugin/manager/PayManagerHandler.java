/*
 * Delivers a pay manager's outcome messages to its listeners on the looper given at construction:
 * code 104 reports success, then clears the listeners and releases the manager's tasks, and code
 * 105 passes its error to notifyFailure.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnPayListener;

import java.util.Enumeration;

final class PayManagerHandler extends Handler {

	private ZHPayManager payManager;

	PayManagerHandler(ZHPayManager manager, Looper looper) {
		super(looper);
		payManager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 104:
			 if (payManager.listeners != null) {
				Enumeration enumeration = payManager.listeners.elements();
				while (enumeration.hasMoreElements()) {
					OnPayListener listener = (OnPayListener) enumeration.nextElement();
					if (listener != null) {
						// Success carries no data, so each listener receives null.
						listener.onPaySuccess(null);
					}
				}
			}
			payManager.listeners.removeAllElements();
			payManager.release();
			break;
		case 105:
			ZHErrorInfo error = (ZHErrorInfo) msg.obj;
			payManager.notifyFailure(error);
			break;
		default:
			break;
		}
	}
}
