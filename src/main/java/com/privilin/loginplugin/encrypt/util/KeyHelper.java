/*
 * Builds the device-bound key and signature digest used by the request encryptor, and makes random
 * 8-character strings.
 */
package com.privilin.loginplugin.encrypt.util;

import android.content.Context;

import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.payPlugin.CryptoUtil;

import java.util.Random;

public final class KeyHelper {

	private static KeyHelper instance = new KeyHelper();
	private Random random = null;
	private char[] charset = null;

	private KeyHelper() {
	}

	public static KeyHelper getInstance() {
		return instance;
	}

	/**
	 * Keeps the first 16 characters of the hash (a shorter hash makes substring throw) and appends
	 * a fixed suffix.
	 */
	public static String deriveKey(Context context) {
		
		String mac_md5 = com.alipay.android.app.b.b.a(context);
		mac_md5 = CryptoUtil.hashString(mac_md5);
		mac_md5 = mac_md5.substring(0, 16);
		return mac_md5 + "PuBuWallAndroid";
	}

	/**
	 * Hashes the payload, Base64-encodes the hash text, drops two leading characters and one
	 * trailing character, adds a suffix, hashes again, then reverses the result.
	 */
	public static String encodePayload(String payload) {
		
		String md5_1 = CryptoUtil.hashString(payload);
		
		byte[] md5_1b = md5_1.getBytes();
		Base64Encoder base64 = new Base64Encoder();
		String md5_1_base = base64.encode(md5_1b);
		
		String msg = md5_1_base.substring(2, md5_1_base.length() - 1) + "PuBuWallState";
		String md5_2 = CryptoUtil.hashString(msg);
		return new StringBuffer(md5_2).reverse().toString();
	}

	/**
	 * Draws 8 characters from a 72-entry table that lists each digit twice, so a digit is twice as
	 * likely as any letter.
	 */
	public final String randomString() {
		if (random == null) {
			random = new Random();
			String strings = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			charset = strings.toCharArray();
		}
		char[] tmpkey = new char[8];
		for (int i = 0; i < tmpkey.length; i++) {
			tmpkey[i] = charset[random.nextInt(charset.length)];
		}
		return new String(tmpkey);
	}

}
