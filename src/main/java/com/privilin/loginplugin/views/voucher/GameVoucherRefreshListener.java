/*
 * Pages through GameVoucherFragment's list by editing its shared query and calling its loader
 * again.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.OnRefreshListener;

final class GameVoucherRefreshListener implements OnRefreshListener {
	private GameVoucherFragment frag;
	GameVoucherRefreshListener(GameVoucherFragment f){
		this.frag = f;
	}
	@Override
	public void onRefresh() {
		// Search type and voucher type are reset along with the page, so a refresh always asks for
		// the game's usable vouchers from page "0".
		frag.query.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		frag.query.setVoucher_type("0");
		frag.query.setPagenum("0");
		frag.loader.getVouchers(frag, frag.query);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent; onGetVouchersFailed lowers it again if
		// the request fails.
		int page = Integer.parseInt(frag.query.getPagenum());
		page++;
		frag.query.setPagenum(""+page);
		frag.query.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
		frag.query.setVoucher_type("0");
		frag.loader.getVouchers(frag, frag.query);
	}

}
