/*
 * Maps server pay-type ids to fixed enum constants whose display names can be replaced at runtime.
 * The constants are shared, so a rename made by initPayOrRechargeType is seen by every later
 * getName call.
 */
package com.privilin.payPlugin.utils;

import java.util.List;
import java.util.Map;

/**
 * 支付方式. index是服务器pay_types里的id, 下单时作为支付方式发送; 显示名称在初始化(init_sdk)返回
 * pay_types时由initPayOrRechargeType更新.
 */
public enum PayType {
	ALI("1", "支付宝", "支付宝"),
	HUI_YUAN_WEIXIN("2", "微信支付", "微信"),
	UNION("3", "银联支付", "银联"),
	CARD("4", "充值卡支付", "充值卡"),
	MO9("5", "MO9先玩后付", "MO9"),
	PP("6", "PP钱包", "PP");

	private final String index;
	private final String simpleName;
	/**
	 * This field is not final, unlike index and simpleName, so initPayOrRechargeType can overwrite
	 * it.
	 */
	private String name;

	private PayType(String index, String name, String simpleName) {
		this.index = index;
		this.name = name;
		this.simpleName = simpleName;
	}

	public String getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getSimpleName() {
		return simpleName;
	}

	/**
	 * 按id查找支付方式, 没有时为null
	 */
	public static PayType getPayTypeByIndex(String index) {
		for (PayType payType : values()) {
			// A null argument matches nothing and the lookup returns null.
			if (payType.index.equals(index)) {
				return payType;
			}
		}
		return null;
	}

	/**
	 * 保存服务器返回的支付方式列表(每项的键: id, name, desc, limit, display): 按id更新名称
	 */
	public static void initPayOrRechargeType(List<Map<String, String>> payTypes) {
		for (Map<String, String> item : payTypes) {
			PayType payType = getPayTypeByIndex(item.get("id"));
			String name = item.get("name");
			// Unknown ids, missing names and empty names are skipped. For example {id: "2", name:
			// "WX"} renames HUI_YUAN_WEIXIN to "WX".
			if (payType != null && name != null && name.length() > 0) {
				payType.name = name;
			}
		}
	}
}
