/*
 * Android Handler bound to a given Looper that passes each delivered Message to the subclass's
 * dealWithMessage, then runs the base handling.
 */
package me.privilin.androidassist.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ControllHandler extends Handler {
	public ControllHandler(Looper looper) {
		super(looper);
	}
	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		dealWithMessage(msg);
		super.handleMessage(msg);
	}
	/**
	 * 处理信息
	 */
	public abstract void dealWithMessage(Message msg);
}
