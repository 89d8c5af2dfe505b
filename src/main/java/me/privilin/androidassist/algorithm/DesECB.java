/*
 * Encrypts bytes with a triple-DES key in ECB mode with PKCS5 padding.
 */
package me.privilin.androidassist.algorithm;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding），密钥取前24字节
 */
public class DesECB {

	public static byte[] des3EncodeECB(byte[] key, byte[] data) throws Exception {
		// DESedeKeySpec uses the first 24 key bytes and throws for a shorter key. The output is
		// padded up to the next multiple of 8 bytes, so 10 bytes give 16 and 16 give 24.
		SecretKey deskey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key));
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		return cipher.doFinal(data);
	}
}
