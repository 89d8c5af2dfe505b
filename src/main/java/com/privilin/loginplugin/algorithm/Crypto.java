/*
 * Wraps PayUtils.desedeEncrypt for strings.
 */
package com.privilin.loginplugin.algorithm;

import com.privilin.lib.Utils.PayUtils;

/**
 * 字符串加密: 3DES/ECB, 结果base64. 与DesCrypto.decrypt互逆.
 */
public final class Crypto
{
    public static String encrypt(String key, String s)
    {
        // getBytes() uses the platform default charset for both the key and the text.
        return PayUtils.desedeEncrypt(key.getBytes(), s.getBytes());
    }
}
