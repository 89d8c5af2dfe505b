/*
 * Receives one page of vouchers as the VoucherListResult that VoucherListProtocol builds, or the
 * error that stopped the query.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherListResult;

/**
 * 代金券列表回调(VoucherListManager)
 */
public interface OnGetVouchersListener {

	public void onGetVouchersSuccess(VoucherListResult result);

	public void onGetVouchersFailed(ZHErrorInfo error);
}
