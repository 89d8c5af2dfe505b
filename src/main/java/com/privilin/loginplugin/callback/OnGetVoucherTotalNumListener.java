/*
 * Receives a voucher total as a String, the same form AccountProtocol returns, with "0" when the
 * server sends no total.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 代金券总数回调(VoucherTotalManager)
 */
public interface OnGetVoucherTotalNumListener {

	public void onGetVoucherTotalNumSuccess(String total);

	public void onGetVoucherTotalNumFailed(ZHErrorInfo error);
}
