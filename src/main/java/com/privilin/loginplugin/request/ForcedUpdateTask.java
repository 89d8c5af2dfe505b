/*
 * Sends the init_sdk request and turns the encrypted reply into an update verdict. checkUpdate
 * puts testMode and errorType into a map and passes it to execute. getFiles reads that map back
 * through getRequestData, builds the fields, signs and encrypts them with ParamEncoder, then
 * appends the plain action pair. parseResponse decrypts the reply into a result map or an error.
 * doInBackground then gives a failed result the request map when nothing else has set one.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update check for LoginManager (the init_sdk request). On success the result is a map with
 * isForceUpdate, version, isTestMode, isDataExsit, app_webview_url and clientData; on failure it
 * is the request map (isTestMode, ifErrorType).
 */
public final class ForcedUpdateTask extends BaseRequest {

	public ForcedUpdateTask(Context ctx) {
		super("https://api.gamecenter.example/ac.php", ctx);
	}

	@Override
	protected final List getFiles() {
		// This is the map checkUpdate handed to execute; passing any other type makes this cast
		// throw ClassCastException.
		HashMap map = (HashMap) getRequestData();
		AppInfo appInfo = LoginManager.getAppInfo();

		List params = new ArrayList();
		PayUtils.addParam(params, "xx", appInfo.packageName);
		// String concatenation turns the Boolean into "true" or "false", and a missing key into
		// "null".
		PayUtils.addParam(params, "st", map.get("isTestMode") + "");
		PayUtils.addBase64Param(params, "ed", LoginManager.getChannelId());
		PayUtils.addParam(params, "gh", PayUtils.encodeLoginInfo(LoginManager.getDeviceInfo()));
		PayUtils.addParam(params, "vr", appInfo.versionName);
		PayUtils.addParam(params, "tt", "1.1.9");
		PayUtils.addParam(params, "lk", appInfo.appKey);

		// The signed, encrypted pairs replace the list. The action pair is added afterwards, so it
		// is not part of what buildParams signs.
		params = ParamEncoder.buildParams(params, "dkl").toPairs();
		params.add(new BasicNameValuePair("a", "init_sdk"));
		return params;
	}

	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		HashMap request = (HashMap) requestData;
		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		if (result.resultCode == 1000) {
			// These defaults stand when the reply has no result or no info object: not forced, no
			// data, empty version, and null URL and clientData.
			boolean isForceUpdate = false;
			boolean isDataExsit = false;
			String version = "";
			String appWebviewUrl = null;
			String clientData = null;
			JSONObject json = result.result;
			if (json != null) {
				if (json.has("forced_up")) {
					// Only the value "1" counts as a forced update; any other value leaves it
					// false.
					isForceUpdate = "1".equals(json.getString("forced_up"));
				}
				// "info" is an object {version, app_webview_url}, or "null"/"" when there is no
				// update data
				Object info = json.opt("info");
				if (info instanceof JSONObject) {
					JSONObject infoJson = (JSONObject) info;
					// The URL is read even when version is absent, so a reply can carry a URL
					// while isDataExsit stays false.
					appWebviewUrl = infoJson.optString("app_webview_url", null);
					if (infoJson.has("version")) {
						isDataExsit = true;
						version = infoJson.getString("version");
						// clientData keeps the whole info object as JSON text.
						clientData = infoJson.toString();
					}
				}
			}
			HashMap map = new HashMap();
			map.put("isForceUpdate", isForceUpdate);
			map.put("version", version);
			map.put("isTestMode", request.get("isTestMode"));
			map.put("isDataExsit", isDataExsit);
			map.put("app_webview_url", appWebviewUrl);
			map.put("clientData", clientData);
			ret.finished = true;
			ret.result = map;
		} else {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			// Code 1002 gets the local server-error text; every other failing code shows the
			// server's own error string.
			ret.errorMessage = result.resultCode == 1002 ? ErrorMessages.serverErrorMessage : result.error;
			ret.result = request;
		}
		return ret;
	}

	/**
	 * A failure caused by the network carries the request map too, because the error handling
	 * reads ifErrorType and isTestMode from it.
	 */
	@Override
	protected TaskResult doInBackground(Object requestData) {
		TaskResult taskResult = super.doInBackground(requestData);
		PayUtils response = (PayUtils) taskResult.data;
		// The map is filled in only when no result was set, so a result built by parseResponse is
		// kept.
		if (!response.finished && response.result == null) {
			response.result = requestData;
		}
		return taskResult;
	}

	/**
	 * errorType is never sent to the server; it only travels in the map for the caller's error
	 * handling.
	 */
	public final void checkUpdate(boolean testMode, int errorType) {
		HashMap map = new HashMap();
		map.put("isTestMode", testMode);
		map.put("ifErrorType", errorType);
		execute(map);
	}
}
