/*
 * Singleton helper that builds random strings and derives keys and digests. It makes a per-device
 * key from the MAC address, a reversed double-MD5 value from an id, and a Base64 encoding of
 * DesECB output for a response string. The instance is created eagerly, and randomString shares
 * one Random and one character table across calls.
 */
package me.privilin.androidassist.util;

import android.content.Context;

import java.util.Random;

import me.privilin.androidassist.algorithm.DesECB;
import me.privilin.androidassist.algorithm.MD5Encrypt;
import me.privilin.androidassist.algorithm.base64.BASE64Encoder;

public class MathUtils {

    private Random randGen = null;
    private char[] numbersAndLetters = null;

    private MathUtils() {
    }

    private static MathUtils mathUtils = new MathUtils();

    public static MathUtils getInstance() {
        return mathUtils;
    }

    public final String randomString(int length) {

        if (length < 1) {
            return null;
        }

        // Set up lazily on first use. The table lists the ten digits twice, so among its 72
        // entries each digit has a 2/72 chance and each letter a 1/72 chance.
        if (randGen == null) {
            randGen = new Random();
            numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                    .toCharArray();
        }

        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen
                    .nextInt(numbersAndLetters.length)];
        }

        return new String(randBuffer);
    }

    public String createPrivateKey(Context context) {
        String s = DeviceInfoUtils.getMacAddress(context);
        // Keeps the first 16 characters of the MD5 text of the MAC address and appends a fixed
        // suffix, so the key depends only on the device's MAC.
        s = MD5Encrypt.get32Md5(s).substring(0, 16);
        return s + "PRIVATE_KEY_SALT";
    }


    /**
     * A null str throws NullPointerException; "abc" becomes "cba".
     */
    public String convertStr(String str) {
        String strReverse = new StringBuffer(str).reverse().toString();
        return strReverse;
    }

    public String publicScret(String gameId) {
        String result = MD5Encrypt.get32Md5(gameId);
        result = new BASE64Encoder().encode(result.getBytes());
        // Drops the first two characters and the last one of the Base64 text, then hashes again
        // with a fixed suffix and reverses the result.
        result = result.substring(2, result.length() - 1);
        result = MD5Encrypt.get32Md5(result + "STATE_SALT");
        return convertStr(result);
    }

    public String paramScret(String response, Context context) {

        String s1 = null;
        try {
            // Any exception from building the key or from DesECB is printed, and null is returned.
            s1 = new BASE64Encoder().encode(DesECB.des3EncodeECB(createPrivateKey(context).getBytes(), response.getBytes()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s1;
    }

    private native String o000o0oo(String source);

    private native String o0o00oo0(String source);

}
