/*
 * Checked I/O exception with no message, marking that an input stream has run out.
 */
package me.privilin.androidassist.algorithm.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
