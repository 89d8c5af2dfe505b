/*
 * Carries encrypted request parameters and an optional signature pair, which toPairs flattens into
 * one list ready to send.
 */
package com.privilin.loginplugin.encrypt.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class EncryptedRequest {

	public List<NameValuePair> params;
	public String signName;
	public String signValue;

	/**
	 * Returns a new list that callers may append to; the signature goes last, and only if its name
	 * and value are both non-null.
	 */
	public final List<NameValuePair> toPairs() {
		
		List<NameValuePair> output = new ArrayList<NameValuePair>();
		if (params != null) {
			output.addAll(params);
		}
		if ((signName != null) && (signValue != null)) {
			output.add(new BasicNameValuePair(signName, signValue));
		}
		return output;
	}

}
