/*
 * Checked I/O exception that carries a message describing a format error found while decoding.
 */
package me.privilin.androidassist.algorithm.base64;

import java.io.IOException;

public class CEFormatException extends IOException {

	public CEFormatException(String s) {
		super(s);
	}
}
