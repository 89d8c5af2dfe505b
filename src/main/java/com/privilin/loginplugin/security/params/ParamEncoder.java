/*
 * Static entry point for request crypto, shared by all the request tasks. init must run first; it
 * stores the application context that decrypt derives its key from. buildParams and
 * buildSignedParam simply delegate to ZHEngyptor. decrypt derives the key through KeyHelper on
 * every call and decrypts with DesCrypto.
 */
package com.privilin.loginplugin.security.params;

import android.content.Context;

import com.privilin.loginplugin.algorithm.DesCrypto;
import com.privilin.loginplugin.encrypt.util.EncryptedRequest;
import com.privilin.loginplugin.encrypt.util.KeyHelper;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * BaseRequest系列请求的加密入口: 参数签名加密和KX对交给ZHEngyptor, 应答用同一设备密钥(3DES)解密.
 */
public final class ParamEncoder {

	private static Context appContext;

	public static void init(Context context) {
		ZHEngyptor.init(context);
		// The application context is stored rather than the caller's context, so an Activity
		// passed to init is not held.
		appContext = context.getApplicationContext();
	}

	/**
	 * 加密参数值并按signName签名
	 */
	public static EncryptedRequest buildParams(List<NameValuePair> params, String signName) {
		return ZHEngyptor.buildSignedParams(params, signName);
	}

	/**
	 * KX对: 服务器据此得到设备密钥
	 */
	public static NameValuePair buildSignedParam() {
		return ZHEngyptor.buildKxPair();
	}

	/**
	 * 用设备密钥解密应答正文, 失败返回null
	 */
	public static String decrypt(String content) {
		// The request tasks above call decrypt first in parseResponse, so using them before init
		// throws here.
		if (appContext == null)
			throw new IllegalStateException("can not decrypt string, please init ParamEncoder first!");
		return DesCrypto.decrypt(KeyHelper.deriveKey(appContext), content);
	}
}
