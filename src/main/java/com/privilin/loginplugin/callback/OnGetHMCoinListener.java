/*
 * Receives the result of a coin-balance query: success passes the user info, and failure passes
 * the error.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

/**
 * 获取海马币余额回调
 */
public interface OnGetHMCoinListener {

	public void onGetHMCoinSuccess(ZHUserInfo userInfo);

	public void onGetHMCoinFailed(ZHErrorInfo error);
}
