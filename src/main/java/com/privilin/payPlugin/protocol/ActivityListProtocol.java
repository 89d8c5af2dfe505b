/*
 * Fetches the recharge-bonus activity for the current app, using action "getactivity". buildParams
 * signs the app id and appends the session token as an encrypted pair when one exists.
 * parseResponse turns the reply into a TaskResult. A 1000 reply yields a map of the title fields,
 * plus banner and price when present. Codes 1001 to 1003 fail with an error message, and 1003 also
 * broadcasts this package's ".logout" action.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 获取充返活动的协议.
 */
public final class ActivityListProtocol extends BaseProtocol {

	public ActivityListProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object parent, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse output = new ProtocolResponse(response);

		// Codes outside 1000 to 1003 return the TaskResult as constructed, with no field set here.
		if (output.resultCode == 1000) {
			taskResult.success = true;
			Map<String, String> activityInfo = new HashMap<String, String>();
			// title and ltitle are required: getString throws JSONException when either is
			// missing, and that leaves parseResponse. banner and price are optional and are simply
			// absent from the map.
			activityInfo.put("title", output.result.getString("title"));
			activityInfo.put("ltitle", output.result.getString("ltitle"));
			if (output.result.has("banner")) {
				activityInfo.put("banner", output.result.getString("banner"));
			} 
			if (output.result.has("price")) {
				activityInfo.put("price", output.result.getString("price"));
			} 
			
			taskResult.data = activityInfo;
		} else if (output.resultCode == 1001) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = output.error;
		} else if (output.resultCode == 1002) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (output.resultCode == 1003) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
            Intent logoutIntent = new Intent();
            logoutIntent.setAction(context.getPackageName() + ".logout");
            context.sendBroadcast(logoutIntent);
		} 
		return taskResult;
	}

	@Override
	protected final List buildParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) getParams();
		AppInfo appInfo = (AppInfo) params.get("appInfo");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		CryptoUtil.put(requestParams, "ad", appInfo.appId);
		// Only the "ad" pair goes to buildSignedParams, with "sn" as the signature key name. The
		// token pairs are appended to the result afterwards, outside the signed list.
		List<NameValuePair> encryptedParams = ZHEngyptor
				.buildSignedParams(requestParams, "sn").toPairs();
		
		String token = ZHLoginSDK.getInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		// With no token, tokenParams stays empty and encryptValues receives an empty list.
		if(token != null){
		
			CryptoUtil.put(tokenParams, "token", token);
		}
		encryptedParams.addAll(ZHEngyptor.encryptValues(tokenParams));
		
		// The "a" pair names the server action. It is added last as a plain BasicNameValuePair,
		// after signing and encryption.
		encryptedParams.add(new BasicNameValuePair("a", "getactivity"));
		return encryptedParams;
	}

	@Override
	protected final String getDescription() {
		return "获取充返活动(示例平台用)";
	}
}
