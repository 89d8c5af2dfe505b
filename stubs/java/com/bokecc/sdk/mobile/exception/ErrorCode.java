/* Stand-in for the error codes of the CC video (bokecc) SDK (not served by any registry): the codes
 * DWMediaPlayer reports; Value() is the int handed to OnErrorListener. */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
	INVALID_REQUEST(101),
	NETWORK_ERROR(102),
	PROCESS_FAIL(103);

	private final int value;

	private ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}
