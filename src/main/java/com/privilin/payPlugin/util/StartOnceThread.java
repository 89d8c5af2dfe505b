/*
 * Starts a subclass's thread at most once, however many times or threads call startOnce.
 */
package com.privilin.payPlugin.util;

/**
 * 只启动一次的线程: 重复调用startOnce不会再次start(再次start会抛IllegalThreadStateException).
 */
public abstract class StartOnceThread extends Thread {

	private boolean started;

	public final synchronized void startOnce() {
		if (!started) {
			started = true;
			start();
		}
	}
}
