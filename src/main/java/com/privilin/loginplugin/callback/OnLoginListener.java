/*
 * Login callback: success carries the user info, failure carries an error, and logout has its own
 * separate notification.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;

/**
 * 登录回调
 * 
 **/
public interface OnLoginListener {

	public void onLoginSuccess(ZHPayUserInfo user);

	public void onLoginFailed(ZHErrorInfo error);

	public void onLogOut();
}
