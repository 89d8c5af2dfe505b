package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * 支付结果回调
 */
public interface OnPayListener {

	/**
	 * @param orderInfo 支付的订单
	 */
	public void onPaySuccess(ZHPayOrderInfo orderInfo);

	/**
	 * @param orderInfo 支付的订单
	 * @param errorInfo 失败信息
	 */
	public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo);
}
