package com.privilin.lib.net;

/**
 * 登录/支付插件的服务器地址. 所有协议都POST到acUrl, 用"a"参数区分动作.
 */
public final class UrlConstants {

	/** 插件接口地址 */
	public static String acUrl = "https://api.gamesdk.example/ac.php";

	/** 充值异步通知地址 */
	public static String notifyUrl = "https://api.paysdk.example/notify.php";

	/** 支付宝异步通知地址 */
	public static String notifyAlipayUrl = "https://api.paysdk.example/alipay_notify.php";
}
