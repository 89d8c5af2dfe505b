/*
 * Changes a user's password. changePassword gathers the uid, both passwords, the token and the app
 * key into a map and calls execute; getFiles builds the signed form pairs from that map, and
 * parseResponse decrypts the reply before reading its result code.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.ui.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Changes the password of LoginManager's current user. On success the result is the request map,
 * so listeners can match its "uid" against the current user.
 */
public final class ChangePasswordTask extends BaseRequest {

	public ChangePasswordTask(Context ctx) {
		// Posts to an endpoint fixed here rather than one taken from UrlConstants.
		super("https://api.gamecenter.example/ac.php", ctx);
	}

	@Override
	protected final List getFiles() {
		HashMap map = (HashMap) getRequestData();
		// Device info is read from LoginManager when the parameters are built, not from the map.
		DeviceInfo dev = LoginManager.getDeviceInfo();

		List params = new ArrayList();
		// The uid and both passwords are added with addBase64Param, while the token, app key and
		// device fields are added as given.
		PayUtils.addBase64Param(params, "x2", (String) map.get("uid"));
		PayUtils.addBase64Param(params, "uh", (String) map.get("oldPwd"));
		PayUtils.addBase64Param(params, "we", (String) map.get("newPwd"));
		PayUtils.addParam(params, "tk", (String) map.get("token"));
		PayUtils.addParam(params, "css", (String) map.get("appId"));
		PayUtils.addParam(params, "pp", PayUtils.encodeIdentityInfo(dev));
		PayUtils.addParam(params, "xd", PayUtils.encodeLoginInfo(dev));
		PayUtils.addParam(params, "rr", "1.1.9");

		// "skm" is the label passed to ParamEncoder.buildParams, and the action "editpwd" is
		// appended after that step.
		params = ParamEncoder.buildParams(params, "skm").toPairs();
		params.add(new BasicNameValuePair("a", "editpwd"));
		return params;
	}

	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		// The body is decrypted before JSON parsing, whereas the BaseProtocol subclasses parse the
		// raw body.
		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		if (result.resultCode == 1000) {
			ret.finished = true;
			// Success returns the request map itself, and no field of the reply's result is read.
			ret.result = requestData;
		} else if (result.resultCode == 1002) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (result.resultCode == 1003) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			// Code 1003 reports an expired session but, unlike the protocols, sends no logout
			// broadcast.
			ret.errorMessage = ErrorMessages.sessionExpiredMessage;
		} else {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = result.error;
		}
		return ret;
	}

	/**
	 * Token and app key are read from LoginManager when the request is sent.
	 */
	public final void changePassword(String uid, String oldPwd, String newPwd) {
		ZHUserInfo user = LoginManager.getUserInfo();
		HashMap map = new HashMap();
		map.put("uid", uid);
		map.put("oldPwd", oldPwd);
		map.put("newPwd", newPwd);
		// With no logged-in user the token is stored as null, and the request is still executed.
		map.put("token", user == null ? null : user.token);
		// The app key is stored under "appId", which getFiles sends as "css".
		map.put("appId", LoginManager.getAppInfo().appKey);
		execute(map);
	}
}
