/* Stand-in for the Tencent XG push SDK (not served by any registry): outcome of a registration. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult[token=" + token + "]";
	}
}
