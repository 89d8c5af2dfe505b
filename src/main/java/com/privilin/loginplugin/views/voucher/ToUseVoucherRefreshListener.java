/*
 * Pages through ToUseVoucherFragment's list by editing the page number on its shared query and
 * calling its loader again.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.views.OnRefreshListener;

final class ToUseVoucherRefreshListener implements OnRefreshListener {
	private ToUseVoucherFragment frag;
	ToUseVoucherRefreshListener(ToUseVoucherFragment f){
		this.frag = f;
	}
	@Override
	public void onRefresh() {
		// Only the page number is reset; search type and voucher type keep the values set in
		// onCreateView.
		frag.query.setPagenum("0");
		frag.loader.getVouchers(frag, frag.query);
	}

	@Override
	public void onLoadMore() {

		// Raised before the request; if the request fails, onGetVouchersFailed lowers it again.
		int page = Integer.parseInt(frag.query.getPagenum());
		page++;
		frag.query.setPagenum(""+page);
		frag.loader.getVouchers(frag, frag.query);
	}

}
