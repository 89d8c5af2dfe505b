/*
 * Outcome callback like Callback, plus onPaying, which reports an integer state with a
 * description.
 */
package com.privilin.plugin.hmandroid;

public interface PayCallback {
	public void onSuccess(Object... results);

	public void onFailed(String message);

	public void onPaying(int state, String description);
}
