/*
 * One page of a voucher list: vouchers is a raw List that VoucherListProtocol fills with
 * VoucherBean objects, and pageCount is a string that defaults to "1".
 */
package com.privilin.loginplugin.bean;

import java.util.List;

/**
 * 代金券列表的一页: 本页的代金券(VoucherBean)和总页数.
 */
public class VoucherListResult {

	private List vouchers;
	private String pageCount;

	public List getVouchers() {
		return vouchers;
	}

	public void setVouchers(List vouchers) {
		this.vouchers = vouchers;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
}
