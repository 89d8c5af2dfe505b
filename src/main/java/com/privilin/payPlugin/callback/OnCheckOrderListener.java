package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * 查询订单金额和状态的回调
 */
public interface OnCheckOrderListener {

	/**
	 * @param orderInfo 查询的订单
	 * @param money 订单金额(元)
	 * @param status 订单状态
	 */
	public void onCheckOrderSuccess(ZHPayOrderInfo orderInfo, float money, int status);

	public void onCheckOrderFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo error);
}
