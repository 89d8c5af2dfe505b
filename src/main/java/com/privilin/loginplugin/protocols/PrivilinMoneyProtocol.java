/*
 * Fetches the user's money value and writes it into the shared ZHUserInfo singleton.
 * requestBalance puts the user id and the SDK's app id into a map for startRequest, and getParams
 * reads them back. getParams sends them with the session token, device values and "1.1.9", all
 * under one "gdp" signature, then appends the "money" action. On code 1000, parseResponse stores
 * "money" on ZHUserInfo.getInstance() and returns that same instance as the data, so every holder
 * of the singleton sees the new value.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class PrivilinMoneyProtocol extends BaseProtocol {

	public PrivilinMoneyProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content) throws JSONException {
		getRequestData();
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		if (response.resultCode == 1000) {
			taskResult.success = true;
			ZHUserInfo userInfo = ZHUserInfo.getInstance();
			if(null !=response.result){
				// getDouble is narrowed to float, so large or precise values lose digits; for
				// example 16777217 becomes 16777216f. A result object without "money" throws
				// JSONException.
				userInfo.setPrivilinMoney((float)response.result.getDouble("money"));
			}
			// The instance is returned even when result is null, and it then keeps its previous
			// money value.
			taskResult.data = userInfo;
		} else if (response.resultCode == 1001) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		} else if (response.resultCode == 1002) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
			
		}else if(response.resultCode ==1003){
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			Intent intent = new Intent();
			intent.setAction(ctx.getPackageName() + ".logout");
			ctx.sendBroadcast(intent);
			
		}else{
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		}
		return taskResult;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List getParams() {
		HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();

		String userId = (String) map.get("userId");
		// Unlike the other protocols, the token is a plain signed parameter that does not go
		// through encryptValues, and it is added without a null check.
		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		String appId = (String) map.get("appId");
		DeviceInfo deviceInfo = ZHLoginSDK.getSdkInstance().getDeviceInfo();
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();

		CryptoUtil.addEncodedParam(arrayList, "ftp", userId);
		CryptoUtil.addParam(arrayList, "tqa", token);
		CryptoUtil.addParam(arrayList, "cpi", appId);
		CryptoUtil.addParam(arrayList, "sp", CryptoUtil.getDeviceId(deviceInfo));
		CryptoUtil.addParam(arrayList, "aw", CryptoUtil.getDeviceSummary(deviceInfo));
		CryptoUtil.addParam(arrayList, "dd", "1.1.9");

		
		arrayList = ZHEngyptor.buildSignedParams(arrayList, "gdp").toPairs();
		arrayList.add(new BasicNameValuePair("a", "money"));

		return arrayList;
	}

	@Override
	protected String getTitle() {
		return "获取海马币";
	}
	
	/**
	 * 请求海马币数量
	 */
	public void requestBalance(String userId) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The app id is read from the SDK when the request is made, not when parameters are built.
		params.put("appId", ZHLoginSDK.getSdkInstance().getAppInfo().appId);

		startRequest(params);
	}
}
