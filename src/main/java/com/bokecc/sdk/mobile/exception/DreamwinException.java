/*
 * Checked exception that pairs an ErrorCode with a message made by joining the given strings.
 */
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

	private ErrorCode errorCode;
	private String message;

	public DreamwinException(ErrorCode errorCode, String... errorMessages) {
		this.errorCode = errorCode;
		// Each part is followed by a space, so "a", "b" becomes "a b ". With no parts, getMessage
		// returns null.
		if (errorMessages != null && errorMessages.length > 0) {
			StringBuffer buffer = new StringBuffer();
			for (String m : errorMessages) {
				buffer.append(m).append(" ");
			}
			message = buffer.toString();
		}
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
