/*
 * Base for HTTP multipart requests whose form parameters are fixed to one signed pair, so
 * subclasses supply only their URL and the parts returned by getFiles.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.http.HttpMultipartTask;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public abstract class BaseRequest extends HttpMultipartTask {
	public BaseRequest(String url, Context ctx) {
		super(url, ctx);
	}

	@Override
	protected final Map getParams() {
		HashMap params = new HashMap();
		NameValuePair param = ParamEncoder.buildSignedParam();
		params.put(param.getName(), param.getValue());
		return params;
	}
}
