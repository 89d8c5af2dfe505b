/*
 * Callback pair for a version check, reporting either the update flags or an error together with
 * an update status code.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 检测版本
 * 
 **/
public interface OnCheckUpdateListener {

	public void onCheckUpdateSuccess(boolean hasNewVersion, boolean isForce, boolean showDialog);

	public void onCheckUpdateFailed(ZHErrorInfo error, int updateStatus);
}
