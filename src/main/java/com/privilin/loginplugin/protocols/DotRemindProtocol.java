/*
 * Asks the server for a single count and returns it as the Integer data of a TaskResult.
 * requestDotRemind puts the SDK's AppInfo into a map and passes it to startRequest. getParams
 * reads that map back through getRequestData, signs the app, device and optional user values, then
 * appends an encrypted token and the "dot_remind" action. parseResponse treats code 1000 as
 * success and every other code as a failure; code 1003 also broadcasts a package-scoped logout
 * action.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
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

/**
 * 获取小红点提示数量
 */
public final class DotRemindProtocol extends BaseProtocol{

	/**
	 * Every request goes to UrlConstants.acUrl; the server action is chosen by the "a" pair that
	 * getParams appends last.
	 */
	public DotRemindProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected String getTitle() {
		return "小红点";
	}

	@Override
	protected List getParams() {
		
		// The cast assumes the request data is the map built by requestDotRemind; if the "appInfo"
		// entry is missing, appInfo is null and reading appId below throws NullPointerException.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = ((HashMap<String, Object>) getRequestData());
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		
		CryptoUtil.addParam(arrayList, "hba", appInfo.appId);
		
		DeviceInfo deviceInfo = ZHLoginSDK.getSdkInstance().getDeviceInfo();
		
		CryptoUtil.addParam(arrayList, "ixq", CryptoUtil.getDeviceId(deviceInfo));
		
		// The user id is added only when the current user's secure level is non-zero; at level 0
		// the request carries only app and device values.
		if (ZHLoginSDK.getSdkInstance().getUserInfo().getSecureLevel() != 0) {
			CryptoUtil.addEncodedParam(arrayList, "un", ZHLoginSDK.getSdkInstance().getUserInfo().getUserId());
		}
		
		// Signing runs before the token and action pairs are appended, so buildSignedParams covers
		// only the pairs added above; the token goes through encryptValues separately.
		arrayList=ZHEngyptor.buildSignedParams(arrayList, "evd").toPairs();

		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		// With no session token the token list stays empty, so encryptValues receives an empty
		// list and adds nothing.
		if(token != null){
			CryptoUtil.addParam(tokenParams, "token", token);
		}
		
		List<NameValuePair> encryptParams = ZHEngyptor.encryptValues(tokenParams);
		arrayList.addAll(encryptParams);
		
		arrayList.add(new BasicNameValuePair("a","dot_remind"));
		
		return arrayList;
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content)
			throws JSONException {
		
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		if(response.resultCode == 1000){
			taskResult.success = true;
			// A success reply without "props_num" still sets data to 0, so on success callers
			// always get an Integer.
			if(response.result.has("props_num")){
				int propsNum = response.result.getInt("props_num");
				taskResult.data = propsNum;
			}else{
				taskResult.data = 0;
			}
		}else if(response.resultCode == 1001){
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		}else if(response.resultCode == 1002){
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		}else if(response.resultCode == 1003){
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			// Only code 1003 broadcasts an intent whose action is the host package name plus
			// ".logout"; the other failure codes just fill the result.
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

	/**
	 * 包装参数调用协议请求
	 */
	public void requestDotRemind() {
		// The key "appInfo" must match the one getParams reads.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appInfo", ZHLoginSDK.getSdkInstance().getAppInfo());
		
		startRequest(params);
	}
}
