/*
 * A checked exception whose four constructors pass the message, the cause, both or neither
 * straight to Exception.
 */
package me.privilin.androidassist.ex;

public class ResponseErrorException extends Exception {

	public ResponseErrorException() {
		super();
	}

	public ResponseErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ResponseErrorException(String detailMessage) {
		super(detailMessage);
	}

	public ResponseErrorException(Throwable throwable) {
		super(throwable);
	}
}
