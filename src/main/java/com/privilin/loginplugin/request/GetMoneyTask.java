/*
 * Asks the pay server for a user's coin balance. queryMoney puts the uid, the current user's token
 * and the app id into a map and passes it to execute. getFiles turns that map, plus device info,
 * into signed, encrypted pairs and adds the plain "money" action. parseResponse decrypts the
 * reply. It returns either a ZHUserInfo holding only the balance, or an error code with a message.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Queries the coin balance of a user with the "money" action (the same fields as
 * PrivilinMoneyProtocol). On success the result is a ZHUserInfo holding the balance.
 */
public final class GetMoneyTask extends BaseRequest {

	public GetMoneyTask(Context ctx) {
		super("https://api.payservice.example/ac.php", ctx);
	}

	/**
	 * The token and app id are those of the SDK's current user and app.
	 */
	public final void queryMoney(String uid) {
		HashMap map = new HashMap();
		map.put("uid", uid);
		// With no current user the token is null, and that null is still passed to addParam.
		map.put("token", ZHLoginSDK.getInstance().getUserInfo() == null ? null : ZHLoginSDK.getInstance().getUserInfo().token);
		// getAppInfo() is dereferenced here, so the SDK must already hold app info when queryMoney
		// is called.
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		execute(map);
	}

	@Override
	protected final List getFiles() {
		HashMap map = (HashMap) getRequestData();

		List params = new ArrayList();
		// Only the uid is base64-encoded; the token and app id are added as given.
		PayUtils.addBase64Param(params, "ftp", (String) map.get("uid"));
		PayUtils.addParam(params, "tqa", (String) map.get("token"));
		PayUtils.addParam(params, "cpi", (String) map.get("appId"));
		PayUtils.addParam(params, "sp", PayUtils.encodeIdentityInfo(ZHLoginSDK.getInstance().getDeviceInfo()));
		PayUtils.addParam(params, "dd", "1.1.9");

		params = ParamEncoder.buildParams(params, "gdp").toPairs();
		params.add(new BasicNameValuePair("a", "money"));
		return params;
	}

	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		if (result.resultCode == 1000) {
			ret.finished = true;
			ZHUserInfo userInfo = ZHUserInfo.getNewInstance();
			if (result.result != null) {
				// getDouble accepts a number or a numeric string, and the value is narrowed to
				// float. A reply without "money" makes getDouble throw JSONException out of
				// parseResponse.
				userInfo.setPrivilinMoney((float) result.result.getDouble("money"));
			}
			// The balance is the only field set on this object; a null result returns it without
			// one.
			ret.result = userInfo;
		} else if (result.resultCode == 1002) {
			ret.finished = false;
			ret.errorCode = result.resultCode;
			// Codes 1002 and 1003 use local texts; any other failing code shows the server's error
			// string.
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
