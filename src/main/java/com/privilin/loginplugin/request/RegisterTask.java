/*
 * Sends a registration request and turns the reply into a result object. register packs the uid,
 * the password and the app, device and channel info from LoginManager into a map, then passes it
 * to execute. getFiles later reads that same map back through getRequestData to build the encoded
 * parameter list. parseResponse reads the uid from it again to fill the user info. The response
 * body is mapped by its result code either to a finished user record or to an error code and
 * message.
 */
package com.privilin.loginplugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class RegisterTask extends BaseRequest {
	
	public RegisterTask(Context ctx) {
		super("https://api.gamecenter.example/ac.php", ctx);
	}

	@Override
	protected final List getFiles() {
		
		HashMap map = (HashMap) getRequestData();
		String uid = (String) map.get("uid");
		String pwd = (String) map.get("pwd");
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo dev = (DeviceInfo) map.get("dev");
		String channelID = (String) map.get("channelID");
		
		List params = new ArrayList();
		PayUtils.addBase64Param(params, "cs2", uid);
		PayUtils.addParam(params, "pix", appInfo.appKey);
		PayUtils.addBase64Param(params, "kxk", pwd);
		PayUtils.addParam(params, "ixq", PayUtils.encodeIdentityInfo(dev));
		PayUtils.addParam(params, "isp", PayUtils.encodeLoginInfo(dev));
		PayUtils.addParam(params, "cd", dev.osName);
		PayUtils.addParam(params, "md", appInfo.versionName);
		PayUtils.addParam(params, "csd", appInfo.packageName);
		PayUtils.addParam(params, "uu", dev.simSerialNumber);
		PayUtils.addBase64Param(params, "cl", channelID);
		
		// The collected pairs go to ParamEncoder under the key "uks" and come back as a new list;
		// the "a" action pair is appended afterwards, so it stays outside that encoding.
		params = ParamEncoder.buildParams(params, "uks").toPairs();
		params.add(new BasicNameValuePair("a", "register"));
	
		return params;
	}
	
	@Override
	protected final PayUtils parseResponse(Object requestData, String data) throws JSONException {
		PayUtils ret = new PayUtils();
		
		HashMap map = (HashMap) requestData;
		String uid = (String) map.get("uid");
		
		// The body is decrypted before ProtocolResponse parses it.
		ProtocolResponse result = new ProtocolResponse(ParamEncoder.decrypt(data));
		// 1000: registered, 1001: user center error, 1002: server error
		if (result.resultCode == 1000)
		{
			ret.finished = true;
			ZHUserInfo userInfo = new ZHUserInfo();
			userInfo.uid = uid;
			{
				if (result.result != null) {
					userInfo.token = result.result.getString("token");
				}
			}
			ret.result = userInfo;
		}
		else if (result.resultCode == 1001)
		{
			// Code 1001 passes the server's own error text through, while 1002 below substitutes a
			// fixed message from ErrorMessages.
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = result.error;
		}
		else if (result.resultCode == 1002)
		{
			ret.finished = false;
			ret.errorCode = result.resultCode;
			ret.errorMessage = ErrorMessages.serverErrorMessage;
		}
		
		return ret;
	}
	
	/**
	 * The inputs are gathered in one map so the same object reaches both getFiles and
	 * parseResponse as request data.
	 */
	public final void register(String uid, String pwd)
	{
		HashMap map = new HashMap();
		map.put("uid", uid);
		map.put("pwd", pwd);
		map.put("appInfo", LoginManager.getAppInfo());
		map.put("dev", LoginManager.getDeviceInfo());
		map.put("channelID", LoginManager.getChannelId());
		
		execute(map);
	}
}
