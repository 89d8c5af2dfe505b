/*
 * Base class for the statistics uploads run by Controller. run calls doRequest and retries it
 * while it returns false. doRequest builds a POST from the subclass's getPutData, executes it on
 * the shared SingleHttpClient, decodes the UTF-8 body as JSON and hands the HTTP status and the
 * JSON to onHttpResponseComplete. Subclasses supply the body and the callback, and can use
 * responseIsOK to test for HTTP 200 with statusCode 1.
 */
package me.privilin.androidassist.statistical;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import me.privilin.androidassist.application.InitApplication;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.util.Utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetTask implements Runnable {

	private static final String TAG = "NetTask";

	/**
	 * Application context, captured when the class loads, used for the HTTP client and for file
	 * logging.
	 */
	protected static InitApplication application = InitApplication
			.getInitApplication();
	/**
	 * json数据返回码字段 1:正确 -1:服务器内部错误
	 */
	public static final String STATUSCODE = "statusCode";
	/**
	 * json数据返回码：服务器内部错误
	 */
	public static final int JSON_DATA_SERVER_INTERNAL_ERROR = -1;
	public static final String ErrorDesc = "errorDesc";
	public static final String DATA = "data";

	public static final int JSON_DATA_SUCCESS_CODE = 1;
	public static final int SUCCESS_STATUS = 200;

	@Override
	public void run() {
		try {
			int i = 0;
			boolean ret = doRequest();
			LogUtils.log2Console(TAG, "上传请求操作结果：" + ret);
			// One first attempt plus at most four retries, so five attempts in all with up to 8
			// seconds of sleep between them.
			while (!ret && i < 4) {
				Thread.sleep(2 * 1000l);
				ret = doRequest();
				i++;
			}
			if (!ret) {// 重试后仍失败
				// After all retries fail, the subclass gets this error code with a null response.
				onHttpResponseComplete(JSON_DATA_SERVER_INTERNAL_ERROR, null);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	protected boolean doRequest() {
		// Stays true when getUriRequest returns null, so an empty body sends nothing, calls no
		// callback and causes no retry.
		boolean stateCode = true;

		HttpResponse response = null;
		HttpUriRequest httpRequest = null;
		String responseBodyString = null;
		JSONObject jsonResponse = null;
		int httpReturnStatusCode = -1;
		boolean callbackInvoked = false;
		try {
			httpRequest = getUriRequest();
			if (httpRequest != null) {
				response = SingleHttpClient.getInstance(application).execute(
						httpRequest);
				httpReturnStatusCode = response.getStatusLine().getStatusCode();

				Header hce = response.getLastHeader("Content-Encoding");
				responseBodyString = retrieveInputStream(response.getEntity(),
						hce);
				if (!TextUtils.isEmpty(responseBodyString)) {
					// A body that is not JSON throws here, before callbackInvoked is set, so the
					// catch reports the HTTP status with a null response.
					jsonResponse = new JSONObject(responseBodyString);
				}
				// Set before the callback so that an exception thrown inside it does not trigger a
				// second callback; the attempt still returns false and is retried.
				callbackInvoked = true;
				onHttpResponseComplete(httpReturnStatusCode, jsonResponse);
			}
		} catch (ConnectTimeoutException e) {
			LogUtils.log2file(application, TAG, "connection time out");
			stateCode = false;
		} catch (Exception e) {
			stateCode = false;
			LogUtils.log2file(application, TAG, e.toString());
			e.printStackTrace();
			if (!callbackInvoked) {
				onHttpResponseComplete(httpReturnStatusCode, null);
			}
		} finally {
			// The status is logged only when a request was built; it is -1 when no response
			// arrived.
			if (httpRequest != null) {
				LogUtils.log2file(application, TAG, "httpReturnStatusCode:"
						+ httpReturnStatusCode);
			}
		}

		return stateCode;
	}

	protected HttpUriRequest getUriRequest() {
		HttpUriRequest httpRequest = null;
		String postData = null;
		postData = getPutData();
		// A null or empty body means no request is made.
		if (!TextUtils.isEmpty(postData)) {
			LogUtils.log2file(application, TAG, "post-data:" + postData);
			HttpPost httpPost = new HttpPost(getServerUrl());
			byte[] data = null;
			// getBytes with no charset encodes with the platform default charset.
			data = postData.getBytes();
			ByteArrayEntity requestBody = new ByteArrayEntity(data);
			httpPost.setEntity(requestBody);
			httpRequest = httpPost;
		}
		return httpRequest;
	}

	public String getServerUrl() {
		return "http://statistics.example/statistics.php";
	}

	/**
	 * 获取除地址外所有需要的公共参数
	 */
	protected String getCommonParameters() {

		return Utils.getCommonParameters(application);

	}

	protected abstract String getPutData();

	protected boolean isPostRequest() {
		return false;
	}

	protected abstract void onHttpResponseComplete(final int requestCode,
			final JSONObject response);

	protected boolean responseIsOK(int httpReturnStatusCode,
			JSONObject jsonResponse) {
		// For example, 200 with {"statusCode":1} gives true; a missing or non-integer statusCode
		// throws JSONException and gives false.
		if (httpReturnStatusCode == SUCCESS_STATUS && jsonResponse != null) {
			try {
				if (jsonResponse.getInt(NetTask.STATUSCODE) == NetTask.JSON_DATA_SUCCESS_CODE) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private String retrieveInputStream(HttpEntity httpEntity,
			Header contetEncoding) {
		StringBuffer stringBuffer = new StringBuffer();
		InputStream in = null;
		InputStreamReader inputStreamReader = null;
		try {
			in = httpEntity.getContent();
			inputStreamReader = new InputStreamReader(in, "UTF-8");
			int rCount = 0;
			char[] buffer = new char[1024 * 4];
			// Reads 4096 chars at a time until read returns -1.
			while ((rCount = inputStreamReader.read(buffer, 0, buffer.length)) > 0) {
				stringBuffer.append(buffer, 0, rCount);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtils.log2Console(TAG, e.toString());
		} catch (IllegalStateException e) {
			LogUtils.log2Console(TAG, e.toString());
		} catch (IOException e) {
			LogUtils.log2Console(TAG, e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuffer.toString();
	}
}
