/*
 * Turns one ZHPayOrderInfo into a single Alipay order string. The order fields appear in a fixed
 * order, followed by constant service, charset and payment type entries. The result is a String
 * returned as Object.
 */
package com.privilin.payPlugin.infos;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * 由订单信息生成支付宝订单串: key="value"以&连接, 订单号, 商品名称, 游戏名称, 金额(两位小数)和通知地址.
 * 商户签名所需的密钥不在插件内(com.alipay.android.app.lib.Keys为空), 订单串不附加sign.
 */
public final class AlipayOrderSigner extends OrderSignerBase {

	private ZHPayOrderInfo orderInfo;

	public AlipayOrderSigner(ZHPayOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public Object buildSignedParams(String notifyUrl) {
		StringBuilder sb = new StringBuilder();
		append(sb, "out_trade_no", orderInfo.orderNo);
		append(sb, "subject", orderInfo.goodName);
		append(sb, "body", orderInfo.gameName);
		// 金额保留两位小数, 6f为"6.00"
		append(sb, "total_fee", String.format(Locale.US, "%.2f", orderInfo.goodPrice));
		// Only the notify URL is percent-encoded, and a null URL becomes an empty value.
		append(sb, "notify_url", encode(notifyUrl));
		append(sb, "service", "mobile.securitypay.pay");
		append(sb, "_input_charset", "utf-8");
		append(sb, "payment_type", "1");
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		// A separator goes only between pairs, so the string never starts with &.
		if (sb.length() > 0) {
			sb.append('&');
		}
		// A null value is written as empty quotes, for example subject="".
		sb.append(key).append("=\"").append(value == null ? "" : value).append('"');
	}

	private static String encode(String url) {
		if (url == null) {
			return "";
		}
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return url;
		}
	}
}
