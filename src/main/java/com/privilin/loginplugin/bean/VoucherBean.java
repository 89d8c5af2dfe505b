/*
 * Serializable voucher that also serves as a search request: VoucherListProtocol fills the display
 * fields from each "voucher_infos" entry, while AccountProtocol and VoucherListProtocol read
 * search_type and voucher_type for the "st" and "vt" parameters, and VoucherListProtocol also
 * reads pagenum for "pm". Every field is a String, including amount and the begin and end times,
 * so no number parsing happens here.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 代金券: 列表项(id, title, voucher_type, amount, app_num, app_name, begin_time, end_time), 同时用作代金券查询条件
 * (search_type, voucher_type, pagenum). 选中的代金券放进Intent的"voucher"交给支付.
 */
public class VoucherBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 查询可使用的代金券 */
	public static final String SEARCH_TYPE_TO_USE = "1";
	/** 查询当前游戏可使用的代金券 */
	public static final String SEARCH_TYPE_GAME_TO_USE = "2";

	private String id;
	private String title;
	/**
	 * type and voucher_type come from separate server keys, and only voucher_type is sent back as
	 * the "vt" search parameter.
	 */
	private String type;
	private String voucher_type;
	private String amount;
	/**
	 * VoucherListProtocol sets this to "0" when the server omits app_num; every other field it
	 * parses defaults to null.
	 */
	private String app_num;
	private String app_name;
	private String begin_time;
	private String end_time;
	/**
	 * Sent as "pm" by VoucherListProtocol only; AccountProtocol does not send it.
	 */
	private String pagenum;
	private String search_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVoucher_type() {
		return voucher_type;
	}

	public void setVoucher_type(String voucher_type) {
		this.voucher_type = voucher_type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getApp_num() {
		return app_num;
	}

	public void setApp_num(String app_num) {
		this.app_num = app_num;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public String getSearch_type() {
		return search_type;
	}

	public void setSearch_type(String search_type) {
		this.search_type = search_type;
	}
}
