/*
 * Handler that ignores message contents and calls the owner's refreshState on the thread whose
 * looper it was created with.
 */
package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler
{

	private RegisterView owner;

	RegisterHandler(RegisterView registerView)
	{
		this.owner = registerView;
	}

	// 在创建该 Handler 的线程上刷新注册状态
	@Override
	public final void handleMessage(Message msg)
	{
		owner.refreshState();
	}
}
