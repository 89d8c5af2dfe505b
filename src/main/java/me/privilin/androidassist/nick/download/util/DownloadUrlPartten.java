/*
 * Detects download URLs that need a server lookup and performs that lookup. isNeedCharge tests
 * whether a URL contains PARTTEN_URL. charge sends a GET with device headers, reads the body as
 * GBK text, parses it as JSON and returns its url field.
 */
package me.privilin.androidassist.nick.download.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.util.DeviceInfoUtils;

import org.json.JSONObject;

public class DownloadUrlPartten {

	public static final String PARTTEN_URL = "http://download.example";
	private static final String TAG = "DownloadUrlPartten";

	public static boolean isNeedCharge(String url) {
		// Null or empty input gives false, and a match anywhere in the string counts, not only at
		// the start.
		return !TextUtils.isEmpty(url) && url.contains(PARTTEN_URL);
	}

	/**
	 * Returns null when connecting, reading or JSON parsing throws, or when the response has no
	 * non-empty url field; exceptions are printed, not rethrown.
	 */
	public static String charge(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			URL appUrl = new URL(url);
			conn = (HttpURLConnection) appUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty("bundleid", "hmand");
			conn.setRequestProperty("idfa", DeviceInfoUtils.getImei(context));
			conn.setRequestProperty("version",
					DeviceInfoUtils.getAppVersionName(context));

			InputStream is = conn.getInputStream();

			String str = "";
			// 根据返回的数据，获取输入流，用于读取返回的数据
			StringBuffer sb = new StringBuffer();

			String nianftp = System.getProperty("file.encoding");
			// The response bytes are decoded as GBK whatever the platform default is; the
			// file.encoding value read above is only logged.
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(is, "gbk"));

			// readLine strips line terminators, so a newline is appended back to each line before
			// buffering.
			while ((str = bufReader.readLine()) != null) {
				str += "\n";
				sb.append(str);
			}
			LogUtils.log2Console(TAG, sb.toString() + "---" + nianftp);
			JSONObject jsonObject = new JSONObject(sb.toString());
			String newAppUrl = jsonObject.optString("url", "");
			if (!TextUtils.isEmpty(newAppUrl)) {
				return newAppUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// disconnect runs on both the success path and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	private static String createNewUrl(Map<String, String> list) {
		// Builds PARTTEN_URL followed by key=value& pairs in the map's iteration order, with no
		// URL encoding of keys or values.
		String newUrl = PARTTEN_URL+"?";
		for (Map.Entry<String, String> entry : list.entrySet()) {
			newUrl += entry.getKey() + "=" + entry.getValue() + "&";
		}
		newUrl.subSequence(0, newUrl.length() - 2);
		return newUrl;
	}
}
