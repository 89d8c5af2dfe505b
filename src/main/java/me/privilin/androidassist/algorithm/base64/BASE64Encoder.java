/*
 * Turns a byte array into one standard Base64 string using Android's Base64 utility.
 */
package me.privilin.androidassist.algorithm.base64;

import android.util.Base64;

/**
 * 标准Base64编码（不换行）
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
