/*
 * Copies the voucher picked in the adapter onto GameVoucherFragment's query, where
 * VoucherConfirmListener later reads it.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.adapter.ItemSelectListener;

final class GameVoucherSelectListener implements ItemSelectListener {
	private GameVoucherFragment frag;
	GameVoucherSelectListener(GameVoucherFragment f){
		this.frag = f;
	}
	@Override
	public void onVoucherSelected(VoucherBean v) {
		// Only these eight fields are copied. Search type, voucher type and page number stay as
		// they were, so later paging keeps using the same query.
		frag.query.setAmount(v.getAmount());
		frag.query.setApp_name(v.getApp_name());
		frag.query.setApp_num(v.getApp_num());
		frag.query.setBegin_time(v.getBegin_time());
		frag.query.setEnd_time(v.getEnd_time());
		frag.query.setId(v.getId());
		frag.query.setTitle(v.getTitle());
		frag.query.setType(v.getType());
	}

}
