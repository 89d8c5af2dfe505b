/*
 * Reports an outcome: success with any number of results, or failure with a text prompt.
 */
package com.privilin.plugin.hmandroid;

public interface Callback {

	public void onSuccess(Object... results);

	public void onFailed(String promt);
}
