/*
 * Reports whether a password reset succeeded; success carries no data.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 找回密码(重设密码)回调
 */
public interface OnPasswordForgotListener {

	public void onPwdForgotSuccess();

	public void onPwdForgotFailed(ZHErrorInfo error);
}
