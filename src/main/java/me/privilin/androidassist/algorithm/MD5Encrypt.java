/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string's bytes in one call or of
 * a file's contents read in 8192-byte chunks. Both methods format the 16 digest bytes the same
 * way. A missing MD5 provider becomes an IllegalStateException instead of a checked exception.
 */
package me.privilin.androidassist.algorithm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
				// Masking with 0xff turns a signed byte such as -1 into 255, so %02x prints "ff"
				// rather than a sign-extended value. The zero pad prints 0x0a as "0a", so every
				// result is exactly 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 文件内容的MD5，32位小写十六进制；读文件失败时返回空串
	 */
	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 only at end of stream, and it may fill less than the whole buffer,
			// so only the first len bytes go into the digest.
			while ((len = in.read(buf)) != -1) {
				md.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			return "";
		} finally {
			// in stays null if the FileInputStream constructor threw, so close is attempted only
			// on a stream that was opened; a failure while closing is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
