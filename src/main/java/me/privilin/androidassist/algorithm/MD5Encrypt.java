package me.privilin.androidassist.algorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，32位小写十六进制
 */
public class MD5Encrypt {

	public static String get32Md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
