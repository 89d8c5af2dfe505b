/*
 * Reports a security upgrade; success passes the user info that SafeUpProtocol returns after
 * updating the name and level.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

/**
 * 安全提升回调(SafeUpManager)
 */
public interface OnSafeUpListener {

	public void onSafeUpSuccess(ZHUserInfo userInfo);

	public void onSafeUpFailed(ZHErrorInfo error);
}
