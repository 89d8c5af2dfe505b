/*
 * Sends the login form, signed and encrypted, with the plain "loginin" action, and writes the
 * account fields from the reply back onto the caller's ZHUserInfo. getFiles and parseResponse both
 * read the same request map. The user object passed in is therefore the object returned on
 * success, and no new user is created.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.AppInfo;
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
 * Sends the login request for LoginManager. The request map holds "user" (ZHUserInfo, uid is the
 * account), "pwd", "appInfo", "devInfo" and "channelID". On success the same ZHUserInfo, filled
 * from the reply, is the result.
 */
public final class LoginTask extends BaseRequest {

	public LoginTask(Context ctx) {
		super("https://api.gamecenter.example/ac.php", ctx);
	}

	@Override
	protected final List getFiles() {
		HashMap map = (HashMap) getRequestData();
		// The cast types below must match what the caller stored. A missing user, appInfo or
		// devInfo throws NullPointerException when its first field is read.
		ZHUserInfo user = (ZHUserInfo) map.get("user");
		String pwd = (String) map.get("pwd");
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo dev = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");

		List params = new ArrayList();
		// The account, password, channel and token are base64-encoded; the other values are added
		// as given.
		PayUtils.addBase64Param(params, "e2", user.uid);
		PayUtils.addBase64Param(params, "3h", pwd);
		PayUtils.addParam(params, "css", appInfo.appKey);
		PayUtils.addParam(params, "js", PayUtils.encodeLoginInfo(dev));
		PayUtils.addParam(params, "md5", "1.1.9");
		PayUtils.addParam(params, "xmd", appInfo.versionName);
		PayUtils.addParam(params, "vs", appInfo.packageName);
		PayUtils.addBase64Param(params, "cl", channelID);
		// the token saved with this user lets the server log in without a password
		PayUtils.addBase64Param(params, "tt", user.token);

		params = ParamEncoder.buildParams(params, "skm").toPairs();
		params.add(new BasicNameValuePair("a", "loginin"));
		return params;
	}

	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		// The user comes from the request map, so the reply fields land on the object the caller
		// passed in.
		ZHUserInfo user = (ZHUserInfo) ((HashMap) requestData).get("user");

		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		// 1000: logged in, 1001: user center error, 1002: server error, 1003: session expired
		if (result.resultCode == 1000) {
			ret.finished = true;
			if (result.result != null) {
				// A successful reply must contain token, or getString throws JSONException. The
				// three fields below are optional, and each keeps its old value when absent.
				user.token = result.result.getString("token");
				if (result.result.has("loginname")) {
					user.userName = result.result.getString("loginname");
				}
				if (result.result.has("mid")) {
					user.userId = result.result.getString("mid");
				}
				if (result.result.has("levelid")) {
					user.secureLevel = result.result.getInt("levelid");
				}
			}
			// This is set even when the reply has no result object; the user then comes back
			// unchanged.
			ret.result = user;
		} else if (result.resultCode == 1002) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (result.resultCode == 1003) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = ErrorMessages.sessionExpiredMessage;
		} else {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = result.error;
		}
		return ret;
	}
}
