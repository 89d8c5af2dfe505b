/*
 * Single-method callback that hands the voucher the user chose to its listener.
 */
package com.privilin.loginplugin.views.adapter;

import com.privilin.loginplugin.bean.VoucherBean;

/**
 * 代金券列表(VoucherAdapter)中选中一张代金券的回调
 */
public interface ItemSelectListener {

	public void onVoucherSelected(VoucherBean voucher);
}
