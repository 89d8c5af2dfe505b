package com.privilin.payPlugin.infos;

/**
 * 支付订单信息: 接入方的订单号, 金额(元), 商品名称, 游戏名称和游戏扩展参数.
 * 下单成功后orderNo和goodPrice会被服务器返回的订单号和金额覆盖.
 */
public class ZHPayOrderInfo {

	/** 订单号 */
	public String orderNo;

	/** 金额，单位为元 */
	public float goodPrice;

	/** 商品名称 */
	public String goodName;

	/** 游戏名称 */
	public String gameName;

	/** 游戏扩展参数 */
	public String userParam;

	public ZHPayOrderInfo() {
	}
}
