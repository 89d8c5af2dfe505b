/* Stand-in for the Umeng push SDK (not served by any registry): keeps the app's message handler and
 * delivers custom messages handed to deliverCustomMessage to it. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler;
	private boolean enabled;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context == null ? null : context.getApplicationContext());
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		this.messageHandler = handler;
	}

	/** Hands a custom message body to the registered handler; false when none is set. */
	public boolean deliverCustomMessage(String custom) {
		UmengMessageHandler handler = messageHandler;
		if (handler == null) {
			return false;
		}
		handler.dealWithCustomMessage(context, new UMessage(custom));
		return true;
	}
}
