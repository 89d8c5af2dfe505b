/* Stand-in for the HTTP helper of the CC video (bokecc) SDK (not served by any registry): a plain
 * GET with java.net.HttpURLConnection. The query is the params sorted by name plus a time stamp
 * and an MD5 hash over the query salted with the api key. Returns null on any failure. */
package com.bokecc.sdk.mobile.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtil {

	public enum HttpLogLevel {
		NONE,
		GENERAL,
		DETAIL
	}

	public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;

	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT_MS = 10000;

	private HttpUtil() {
	}

	public static String urlEncode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String getResult(String url, Map<String, String> params, String apiKey) {
		String query = buildQuery(params, apiKey);
		String fullUrl = query.length() == 0 ? url
				: url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		if (LOG_LEVEL == HttpLogLevel.DETAIL) {
			Log.i(TAG, "GET " + fullUrl);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				if (LOG_LEVEL != HttpLogLevel.NONE) {
					Log.e(TAG, "HTTP " + code + " for " + url);
				}
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				String body = out.toString("UTF-8");
				if (LOG_LEVEL == HttpLogLevel.DETAIL) {
					Log.i(TAG, body);
				}
				return body;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			if (LOG_LEVEL != HttpLogLevel.NONE) {
				Log.e(TAG, "GET failed: " + e);
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String buildQuery(Map<String, String> params, String apiKey) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(urlEncode(e.getKey())).append('=').append(urlEncode(e.getValue()));
			}
		}
		if (apiKey == null) {
			return sb.toString();
		}
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append("time=").append(System.currentTimeMillis() / 1000);
		String hash = md5Hex(sb.toString() + "&salt=" + apiKey);
		sb.append("&hash=").append(hash);
		return sb.toString();
	}

	private static String md5Hex(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
