/*
 * Decrypts Base64 text with Triple DES in ECB mode with PKCS5 padding and returns the plaintext as
 * a UTF-8 string. All work happens in one static method that shares a single BASE64Decoder
 * instance.
 */
package com.privilin.loginplugin.algorithm;

import com.privilin.loginplugin.algorithm.base64.BASE64Decoder;
import com.privilin.loginplugin.algorithm.base64.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class DesCrypto
{
    private static BASE64Decoder base64Decoder = new BASE64Decoder();

    static
    {
        new Base64Encoder();
    }

    // Base64-decodes the message, then decrypts it with 3DES/ECB using the given key
    public static String decrypt(String key, String message)
    {
        try
        {
            byte messageBytes[] = new byte[message.length()];
            // This deprecated overload keeps only the low 8 bits of each char, which is enough for
            // Base64 text since it is ASCII.
            message.getBytes(0, message.length(), messageBytes, 0);
            ByteArrayInputStream inStream = new ByteArrayInputStream(messageBytes);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            base64Decoder.decodeBuffer(inStream, outStream);
            byte endata[] = outStream.toByteArray();
            byte keydata[] = key.getBytes();
            // DESedeKeySpec uses the first 24 bytes of the key. A key shorter than 24 bytes in the
            // platform default charset throws, so the method returns null.
            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(keydata);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(deSedeKeySpec);
            Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            byte[] cipherByte = cipher.doFinal(endata);
            return new String(cipherByte, "UTF-8");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
