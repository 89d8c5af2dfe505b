package com.privilin.payPlugin.infos;

/**
 * 生成交给支付宝客户端pay()的订单串.
 */
public abstract class OrderSignerBase {

	/**
	 * @param notifyUrl 支付宝异步通知地址
	 * @return 订单串(String)
	 */
	public abstract Object buildSignedParams(String notifyUrl);
}
