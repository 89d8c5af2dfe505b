/*
 * Holds only the Context passed to its constructor; it has no other members and sends nothing.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

/**
 * 协议请求: 消息列表适配器(MessageAdapter)只以Context构造它, 不调用其它成员
 */
public final class ProtocolRequest {
	private Context context;

	public ProtocolRequest(Context context) {
		this.context = context;
	}
}
