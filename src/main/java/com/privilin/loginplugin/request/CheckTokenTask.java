/*
 * Checks a token. The caller passes a map to execute, getFiles turns it into signed form pairs,
 * and parseResponse decrypts the reply and returns its status string.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Checks a login token with the "check_token" action (the same fields as CheckTokenProtocol). The
 * request map holds "uid", "appId" and "token"; on success the result is the server's status
 * string, "1" for a valid token.
 */
public final class CheckTokenTask extends BaseRequest {

	public CheckTokenTask(Context ctx) {
		super("https://api.payservice.example/ac.php", ctx);
	}

	@Override
	protected final List getFiles() {
		HashMap map = (HashMap) getRequestData();

		List params = new ArrayList();
		// Only the uid is base64-encoded; appId and token are added as given.
		PayUtils.addBase64Param(params, "dc", (String) map.get("uid"));
		PayUtils.addParam(params, "st", (String) map.get("appId"));
		PayUtils.addParam(params, "ad", (String) map.get("token"));

		// "cp" is the label passed to ParamEncoder.buildParams, and the action is appended after
		// that step.
		params = ParamEncoder.buildParams(params, "cp").toPairs();
		params.add(new BasicNameValuePair("a", "check_token"));
		return params;
	}

	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		if (result.resultCode == 1000) {
			ret.finished = true;
			// A success reply without "status" yields "" rather than a failure, so success alone
			// does not mean a status was returned.
			ret.result = result.result != null && result.result.has("status") ? result.result.getString("status") : "";
		} else if (result.resultCode == 1002) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (result.resultCode == 1003) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			// Code 1003 maps to the expired-session message and sends no broadcast.
			ret.errorMessage = ErrorMessages.sessionExpiredMessage;
		} else {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = result.error;
		}
		return ret;
	}
}
