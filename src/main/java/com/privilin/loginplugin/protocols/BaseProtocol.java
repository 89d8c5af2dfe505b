/*
 * Base for the account protocols. start(requestData) runs doInBackground on a worker thread;
 * doInBackground takes the form pairs from buildParams, posts them with a KX header, reads the
 * reply as UTF-8 and hands it, with the original request data, to the subclass's parseResponse.
 * Any exception on that path becomes a failed TaskResult. Each call creates its own HTTP client
 * and shuts it down afterwards.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.PayUtils;
import com.privilin.lib.Utils.SdkLog;
import com.privilin.lib.Utils.TaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;

import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import java.util.HashMap;
import java.util.List;

/**
 * 协议基类: 在工作线程把buildParams()的参数以表单POST到url, 应答正文(JSON)交给parseResponse.
 * 请求数据由execute/startRequest/request传入, 子类用getRequestData()/getArguments()读取.
 */
public abstract class BaseProtocol extends AsyncTask {

	/**
	 * context and ctx hold the same Context; subclasses use ctx to send their logout broadcasts.
	 */
	public Context context;
	protected Context ctx;
	private final String url;

	public BaseProtocol(String url, Context context) {
		super(context);
		this.url = url;
		this.context = context;
		this.ctx = context;
	}

	protected abstract TaskResult parseResponse(Object requestData, String response) throws JSONException;

	/**
	 * 请求参数列表. 子类实现buildParams或getParams之一.
	 */
	protected List buildParams() {
		// If a subclass overrides neither method, the request data itself must be a List of pairs;
		// otherwise the cast throws inside doInBackground and the call ends as a failed result.
		return (List) getParams();
	}

	/**
	 * 未被子类覆盖时为请求数据
	 */
	protected Object getParams() {
		return getData();
	}

	/**
	 * 协议名称, 用于日志
	 */
	protected String getTitle() {
		return getClass().getSimpleName();
	}

	protected String getDescription() {
		return getTitle();
	}

	protected final Object getRequestData() {
		return getData();
	}

	protected final Object getArguments() {
		return getData();
	}

	public final void setTaskListener(TaskListener listener) {
		addListener(listener);
	}

	/**
	 * execute, startRequest and request are identical entry points, and each one calls start with
	 * the request data.
	 */
	public final boolean execute(Object requestData) {
		return start(requestData);
	}

	public final boolean startRequest(Object requestData) {
		return start(requestData);
	}

	public final boolean request(Object requestData) {
		return start(requestData);
	}

	@Override
	public TaskResult doInBackground(Object requestData) {
		// A new client is created for each call, and the finally block shuts down its connection
		// manager on both success and failure.
		DefaultHttpClient client = PayUtils.createHttpClient();
		try {
			List params = buildParams();
			// 与BaseRequest相同, KX对作为请求头, 服务器据此得到设备密钥
			HashMap headers = new HashMap();
			NameValuePair kx = ZHEngyptor.buildKxPair();
			headers.put(kx.getName(), kx.getValue());
			HttpResponse httpResponse = PayUtils.executePost(client, url, headers, params);
			String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			SdkLog.debug(getDescription() + " 返回:" + body);
			// A JSONException from parseResponse is caught below as well, so a malformed body
			// produces a failed result instead of escaping the task.
			return parseResponse(requestData, body);
		} catch (Exception e) {
			SdkLog.error(getDescription() + " 失败:" + e);
			// 网络类异常换成PayUtils.fillErrorInfo的错误码, 其余为未知错误
			PayUtils error = new PayUtils();
			error.finished = false;
			error.exception = e;
			error.errorCode = ErrorCodes.CODE_UNKNOWN;
			error.errorMessage = ErrorMessages.unknownErrorMessage;
			PayUtils.fillErrorInfo(error);
			TaskResult result = new TaskResult();
			result.success = false;
			result.errorCode = error.errorCode;
			result.errorMessage = error.errorMessage;
			return result;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
