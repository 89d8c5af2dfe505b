/*
 * Encrypts and signs request parameters with a device-derived key, and builds a pair encrypted
 * with a key from the native library. init must run first to store the application context and
 * that key. Every other public method throws IllegalStateException until then.
 */
package com.privilin.loginplugin.encrypt.util;

import android.app.Application;
import android.content.Context;

import com.privilin.loginplugin.algorithm.Crypto;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ZHEngyptor {
	/**
	 * Set once by init; later calls to init keep the first context.
	 */
	private static Context appContext = null;
	/**
	 * Result of the native call in init; only buildKxPair reads it.
	 */
	private static String key;

	private static native String alipy(String paramString);

	/**
	 * Values are encrypted, but the signature is computed from the unencrypted params in list
	 * order. params must therefore be non-null, and its order defines the signature.
	 */
	public static EncryptedRequest buildSignedParams(List<NameValuePair> params, String signName) {
		if (appContext == null)
			throw new IllegalStateException(
					"can not encode string, please init PubuEngypt first!");

		EncryptedRequest  erequest =new EncryptedRequest();
		erequest.signName = signName;
		erequest.params = encryptValues(params);
		erequest.signValue = buildSign(params);
		return erequest;
	}

	public static NameValuePair buildKxPair() {
		if (appContext == null) {
			throw new IllegalStateException(
					"can not encode string, please init PubuEngypt first!");
		}

		// Eight random characters, then '#', then b.b.a's result, all encrypted with the native
		// key from init.
		String msg = KeyHelper.getInstance().randomString() + '#'
				+ com.alipay.android.app.b.b.a(appContext);
		String encrypted = CryptoUtil.encryptWithKey(key.getBytes(),
				msg.getBytes());
		msg = new String(encrypted);
		return new BasicNameValuePair("KX", msg);
	}

	public static List<NameValuePair> encryptValues(List<NameValuePair> params) {
		
		if (appContext == null) {
			throw new IllegalStateException(
					"can not encode string, please init PubuEngypt first!");
		}
		
		if (params == null) {
			return null;
		} 
		int count = params.size();
		List<NameValuePair> encryptedParams = new ArrayList<NameValuePair>(count);
		for (NameValuePair original : params) {
			String msg = original.getName();
			String value = original.getValue();
			if (appContext == null) {
				throw new IllegalStateException(
						"can not encode string, please init PubuEngypt first!");
			}
			// The key is derived again for each value; a null value makes getBytes throw.
			String encryptedValue = CryptoUtil.encryptWithKey(
					KeyHelper.deriveKey(appContext).getBytes(), value.getBytes());
			encryptedParams.add(new BasicNameValuePair(msg, encryptedValue));
		}
		return encryptedParams;
	}

	private static String buildSign(List<NameValuePair> params) {
		
		if (appContext == null) {
			throw new IllegalStateException("can not encode string, please init PubuEngypt first!");
		}
		
		StringBuffer buffer = new StringBuffer();
		// Only values are joined, in list order, so names don't affect the signature.
		for (NameValuePair param : params) {
			buffer.append(param.getValue());
		}

		String msg = KeyHelper.encodePayload(buffer.toString());
		return CryptoUtil.encryptWithKey(KeyHelper.deriveKey(appContext).getBytes(), msg.getBytes());
	}

	public static void init(Context context) {
		if (context == null) {
			throw new NullPointerException(
					"can not init PubuEngypt, param context is null!");
		}

		if (appContext != null) {
			return;
		}

		// An Application is already application-scoped; any other context is swapped for its
		// application context before it is stored.
		if (context instanceof Application) {
			appContext = context;
		} else {
			appContext = context.getApplicationContext();
		}
		key = alipy("xvLasxitaAf01Z");
	}

	public static String encodeString(String s) {

		if (appContext == null) {
			throw new IllegalStateException(
					"can not encode string, please init PubuEngypt first!");
		}

		String key = KeyHelper.deriveKey(appContext);
		return Crypto.encrypt(key, s);
	}
	
	static {
		System.loadLibrary("alipy");
	}

}
