/*
 * Sends a signed, encrypted "loginout" request built from the map's uid, app id and token, plus
 * device info, and decrypts the reply. On success the request map itself becomes the result. On
 * failure the result holds the code and a message: the local server-error text for 1002, otherwise
 * the server's error string.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Tells the server that LoginManager's user logged out. The request map holds "uid", "token" and
 * "appId".
 */
public final class LogoutTask extends BaseRequest {

	public LogoutTask(Context ctx) {
		super("https://api.gamecenter.example/ac.php", ctx);
	}

	@Override
	protected final List getFiles() {
		HashMap map = (HashMap) getRequestData();

		List params = new ArrayList();
		// Only the uid is base64-encoded; the app id and token are added as given.
		PayUtils.addBase64Param(params, "pq", (String) map.get("uid"));
		PayUtils.addParam(params, "vim", (String) map.get("appId"));
		PayUtils.addParam(params, "tcp", (String) map.get("token"));
		PayUtils.addParam(params, "aa", PayUtils.encodeLoginInfo(LoginManager.getDeviceInfo()));
		PayUtils.addParam(params, "vs", "1.1.9");

		params = ParamEncoder.buildParams(params, "sm").toPairs();
		params.add(new BasicNameValuePair("a", "loginout"));
		return params;
	}

	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		if (result.resultCode == 1000) {
			ret.finished = true;
			// The reply body is not read on success; the request map is passed back unchanged.
			ret.result = requestData;
		} else if (result.resultCode == 1002) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = ErrorMessages.serverErrorMessage;
		} else {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = result.error;
		}
		return ret;
	}
}
