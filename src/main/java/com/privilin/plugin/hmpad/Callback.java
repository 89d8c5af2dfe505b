/*
 * Result callback: success passes any objects, failure passes a message.
 */
package com.privilin.plugin.hmpad;

public interface Callback {
	public void onSuccess(Object ...objects);
	public void onFailed(String msg);
}
