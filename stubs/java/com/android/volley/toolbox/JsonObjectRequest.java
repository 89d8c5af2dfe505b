/*
 * Stand-in for the modified Volley JsonObjectRequest the app was built with (the served
 * com.mcxiaoke.volley:library:1.0.19 lacks addHeader and addPostParam). It shadows the jar's
 * class of the same name, so it is written whole from the app's calls: a request answered with a
 * JSONObject, extra headers sent by getHeaders(), and post parameters sent as an url-encoded form
 * body. Without post parameters the body is the JSON body given to the constructor, if any.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

	private static final String FORM_CHARSET = "UTF-8";

	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private final Map<String, String> mPostParams = new LinkedHashMap<String, String>();

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}

	/** Adds headers sent with the request; a null map adds nothing. */
	public void addHeader(Map<String, String> headers) {
		if (headers != null) {
			mHeaders.putAll(headers);
		}
	}

	/** Adds a form field; once any is set the body is the url-encoded form. */
	public void addPostParam(String key, String value) {
		mPostParams.put(key, value);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		headers.putAll(mHeaders);
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mPostParams.isEmpty() ? null : mPostParams;
	}

	@Override
	public String getBodyContentType() {
		if (!mPostParams.isEmpty()) {
			return "application/x-www-form-urlencoded; charset=" + FORM_CHARSET;
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() {
		if (!mPostParams.isEmpty()) {
			return encodeForm();
		}
		return super.getBody();
	}

	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {
		return getBody();
	}

	private byte[] encodeForm() {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), FORM_CHARSET));
				form.append('=');
				String value = entry.getValue();
				form.append(URLEncoder.encode(value == null ? "" : value, FORM_CHARSET));
			}
			return form.toString().getBytes(FORM_CHARSET);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String text = new String(response.data, charsetOf(response.headers));
			return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		} catch (RuntimeException e) {
			return Response.error(new ParseError(e));
		}
	}

	/** The charset named in the response's Content-Type, or UTF-8. */
	private static Charset charsetOf(Map<String, String> headers) {
		if (headers != null) {
			String type = null;
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Content-Type")) {
					type = entry.getValue();
				}
			}
			if (type != null) {
				for (String part : type.split(";")) {
					String p = part.trim();
					if (p.regionMatches(true, 0, "charset=", 0, 8)) {
						try {
							return Charset.forName(p.substring(8).trim().replace("\"", ""));
						} catch (RuntimeException e) {
							break;
						}
					}
				}
			}
		}
		return Charset.forName("UTF-8");
	}
}
