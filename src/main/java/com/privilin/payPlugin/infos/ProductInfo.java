/*
 * Plain holder of four strings, with public fields that are also exposed through getters; nothing
 * here validates or converts them.
 */
package com.privilin.payPlugin.infos;

/**
 * 商品的金额与活动信息, 由送返换算(BackMoneyExchangeProtocol)和自定义金额计算(DiscountCalcProtocol)
 * 从参数"info"读取.
 */
public class ProductInfo {

	/** 支付金额 */
	public String payMoney;

	/** 自定义金额 */
	public String customMoney;

	/** 活动类型 */
	public String activityType;

	/** 活动信息 */
	public String activityInfo;

	public String getPayMoney() {
		return payMoney;
	}

	public String getCustomMoney() {
		return customMoney;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getActivityInfo() {
		return activityInfo;
	}
}
