package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 获取充返活动回调
 */
public interface OnGetActivityListener {

	/**
	 * @param title 活动标题
	 * @param ltitle 活动长标题
	 * @param price 活动金额, 服务器未返回时为null
	 * @param banner 活动图片地址, 服务器未返回时为null
	 */
	public void onGetSuccess(String title, String ltitle, String price, String banner);

	public void onGetFailed(ZHErrorInfo error);
}
