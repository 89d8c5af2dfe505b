/*
 * Hands the voucher selected in GameVoucherFragment back to the hosting activity and closes that
 * activity.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Intent;
import android.view.View;

final class VoucherConfirmListener implements View.OnClickListener{
	private GameVoucherFragment frag;
	VoucherConfirmListener(GameVoucherFragment f){
		this.frag = f;
	}
	@Override
	public void onClick(View v) {
		// Clicks are ignored until a selection has filled in id and amount on query. After that,
		// query is sent under "voucher" with result code 1101.
		if(frag.query.getId() != null && frag.query.getAmount() != null){
			Intent intent = new Intent();
			intent.putExtra("voucher", frag.query);
			frag.getActivity().setResult(1101,intent);
			frag.getActivity().finish();
		}
		
	}
}
