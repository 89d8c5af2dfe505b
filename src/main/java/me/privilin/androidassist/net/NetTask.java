/*
 * Sends one HTTP request on a worker thread and hands the result to a subclass callback. run()
 * calls doRequest(), and while it returns false it retries up to four more times with a 2-second
 * pause before each retry. doRequest() gets the request from getUriRequest(), which by default is
 * a GET to getDestUrl(). It runs the request through the shared client and reads the body as UTF-8
 * text, which is parsed as JSON when it is not empty. It then passes the HTTP status and the JSON
 * to onHttpResponseComplete(). If every attempt fails, the callback receives -1 and null.
 */
package me.privilin.androidassist.net;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.privilin.androidassist.InitApplication;
import me.privilin.androidassist.utils.LogUtils;
import me.privilin.androidassist.utils.Utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetTask implements Runnable {
	/**
	 * Shared by every subclass for the HTTP client, file logging, DAOs and preferences.
	 */
	static InitApplication application = InitApplication.getInitApplication();

	/**
	 * Reported as the status whenever no HTTP status line was read.
	 */
	public static final int JSON_DATA_SERVER_INTERNAL_ERROR = -1;
	public static final int JSON_DATA_SUCCESS_CODE = 1;

	private static final String loggerName = "NetTask";
	public static final int SUCCESS_STATUS = 200;
	public static final String STATUSCODE = "statusCode";
	public static final String DATA = "data";
	public static final String ErrorDesc = "errorDesc";

	public static final String StatusCode = "statusCode";

	@Override
	public void run() {
		try {
			boolean ret = doRequest();

			// At most five attempts in total; with all of them failing, about 8 seconds are spent
			// sleeping.
			for (int i = 0; !ret && i < 4; i++) {
				Thread.sleep(2000);
				if (!(ret = doRequest())) {
					continue;
				}
			}
			// 重试四次失败，回调
			if (!ret) {
				onHttpResponseComplete(JSON_DATA_SERVER_INTERNAL_ERROR, null);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected boolean doRequest() {
		HttpUriRequest request = null;
		JSONObject jsonResponseData = null;
		// Keeps -1 when the failure happens before a response arrives, so the callback can tell it
		// apart from a real HTTP code.
		int httpReturnStatusCode = JSON_DATA_SERVER_INTERNAL_ERROR;
		boolean result = false;
		boolean callbackInvoked = false;
		try {
			request = getUriRequest();

			// A null request counts as done: the result is true, with no callback and no retry.
			if (request != null) {
				HttpResponse response = SingleHttpClient.getInstance(
						application).execute(request);
				httpReturnStatusCode = response.getStatusLine()
						.getStatusCode();
				Header lastHeader = response
						.getLastHeader("Content-Encoding");
				String responseContent = retrieveInputStream(
						response.getEntity(), lastHeader);
				// An empty body gives null JSON. Malformed JSON throws into the general handler,
				// which calls back with the real status and null.
				if (!TextUtils.isEmpty(responseContent)) {
					jsonResponseData = new JSONObject(responseContent);
				}
				// 回调处理函数，返回数据
				callbackInvoked = true;
				onHttpResponseComplete(httpReturnStatusCode,
						jsonResponseData);
			}
			result = true;
		} catch (ConnectTimeoutException timeOutException) {
			LogUtils.log2file(application, loggerName, "connection time out");
		} catch (Exception e) {
			LogUtils.log2file(application, loggerName, e.getMessage());
			e.printStackTrace();
			if (!callbackInvoked) {
				onHttpResponseComplete(httpReturnStatusCode, null);
			}
			// Every other failure is treated as finished and is not retried.
			result = true;
		} finally {
			if (request != null) {
				LogUtils.log2file(application, loggerName, "httpReturnStatusCode:"
						+ httpReturnStatusCode);
			}
		}

		return result;
	}

	/**
	 * 请求处理完成后，根据返回值进行处理
	 * 
	 * @param responseData
	 */
	protected abstract void onHttpResponseComplete(int statusCode,
			JSONObject responseData);

	protected HttpUriRequest getUriRequest() {
		HttpUriRequest request = new HttpGet(getDestUrl());
		return request;
	}

	protected abstract String getDestUrl();

	public String getServerUrl() {
		return "http://stats.example/statistics.php";
	}

	protected String getCommonParameters() {
		return Utils.getCommonParameters(application);
	}

	protected boolean isPostRequest() {
		return false;
	}

	/**
	 * True only for HTTP 200 with a JSON "statusCode" of 1; for example {"statusCode":1} passes
	 * and {"statusCode":0} fails. A missing or non-integer field throws JSONException and yields
	 * false.
	 */
	protected boolean responseIsOK(int statusCode, JSONObject responseData) {
		boolean suc = false;
		if (statusCode == SUCCESS_STATUS && responseData != null) {
			try {
				int code = responseData.getInt(StatusCode);
				if (code == JSON_DATA_SUCCESS_CODE) {
					suc = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return suc;
	}

	/**
	 * Reads the whole entity into a string. A read error is logged and whatever was read so far is
	 * returned, possibly empty. A null entity throws out to doRequest's general handler.
	 */
	private String retrieveInputStream(HttpEntity httpEntity, Header contetEncoding) {

		StringBuffer stringBuffer = new StringBuffer();
		InputStream in = null;
		InputStreamReader inputStreamReader = null;
		try {
			in = httpEntity.getContent();
            inputStreamReader =	new InputStreamReader(in,"UTF-8");
			int count = -1;
			char[] buffer = new char[4096];
			// read() returns -1 at end of stream, which ends the loop.
			while ((count = inputStreamReader.read(buffer, 0, buffer.length)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtils.log2Console(loggerName, e.toString());
		} catch (IllegalStateException e) {
			LogUtils.log2Console(loggerName, e.toString());
		} catch (IOException e) {
			LogUtils.log2Console(loggerName, e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (inputStreamReader != null)
					inputStreamReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuffer.toString();
	}
}
