/*
 * Callback pair reporting the outcome of a token check: a validity flag on success, or an error
 * object on failure.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 检测token有效性回调
 * 
 **/
public interface OnCheckTokenListener {

	public void onCheckTokenSuccess(boolean valid);

	public void onCheckTokenFailed(ZHErrorInfo error);
}
