/*
 * Static helpers for request header values: a device key from MathUtils, a transformed key via
 * publicScret, and 3DES-ECB then Base64 encoding of a single parameter.
 */
package me.privilin.androidassist.net;

import android.content.Context;

import me.privilin.androidassist.algorithm.DesECB;
import me.privilin.androidassist.algorithm.base64.BASE64Encoder;
import me.privilin.androidassist.util.MathUtils;

/**
 * 请求头加密：以设备私钥（MathUtils.createPrivateKey）3DES加密每个参数，sk为私钥的校验串
 */
public class NetRequestUtils {

	public static String getHeaderSecretKey(Context context) {
		return MathUtils.getInstance().createPrivateKey(context);
	}

	public static String scretSKey(String key) {
		return MathUtils.getInstance().publicScret(key);
	}

	public static String scretHeaderParam(String key, String value, Context context) {
		try {
			// A null value is encrypted as empty text, any exception yields "" instead of
			// throwing, and bytes come from the platform default charset.
			return new BASE64Encoder().encode(DesECB.des3EncodeECB(key.getBytes(), (value == null ? "" : value).getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
