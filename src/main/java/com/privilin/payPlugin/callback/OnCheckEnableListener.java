/*
 * Receives either the pay-enabled flag or, when the check fails, a ZHErrorInfo.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 检查应用是否开通支付的回调
 */
public interface OnCheckEnableListener {

	/**
	 * @param enabled 服务器返回status为"1"时为true
	 */
	public void onCheckEnableSuccess(boolean enabled);

	public void onCheckEnableFailed(ZHErrorInfo error);
}
