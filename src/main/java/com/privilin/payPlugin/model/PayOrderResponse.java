/*
 * Immutable result of placing an order: its values are fixed in the constructor and only read
 * afterwards.
 */
package com.privilin.payPlugin.model;

/**
 * 下单返回的订单: 服务器订单号, 金额(元)和网页支付地址(MO9/PP).
 */
public class PayOrderResponse {

	private String orderNo;
	private float goodPrice;
	private String payUrl;

	public PayOrderResponse(String orderNo, float goodPrice, String payUrl) {
		this.orderNo = orderNo;
		this.goodPrice = goodPrice;
		this.payUrl = payUrl;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public float getGoodPrice() {
		return goodPrice;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
