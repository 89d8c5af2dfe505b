/*
 * Queries the state of a direct-recharge consumption order, using action "gtdorder". queryOrder
 * puts the order id, the app id and the current user info into a map and calls execute.
 * buildParams reads those back, adds the token and device-derived fields, signs the list with
 * "qm", and appends the token again as an encrypted pair. On 1000, parseResponse returns orderid,
 * money and status in a map. When present, it also copies viplevel, upneedmoney and levelneedmoney
 * into the ZHUserInfo singleton. 1003 broadcasts ".logout", and every other code fails with the
 * server's code and error.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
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

public final class OrderQueryProtocol extends BaseProtocol {

	public OrderQueryProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object parent, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse output = new ProtocolResponse(response);
		if (output.resultCode == 1000) {
			taskResult.success = true;
			// A 1000 reply without a result object still counts as success, with data left unset.
			if (output.result != null) {
				Map<String, String> map = new HashMap<String, String>();
				// orderid, money and status are required. A missing one throws JSONException
				// before any user-info field is updated.
				map.put("orderid", output.result.getString("orderid"));
				map.put("money", output.result.getString("money"));
				map.put("status", output.result.getString("status"));
				if (output.result.has("viplevel")) {
					// These setters change shared user state as a side effect of an order query.
					ZHUserInfo.getInstance().setViplevel(
							output.result.getString("viplevel"));
				} 
				if (output.result.has("upneedmoney")) {
					ZHUserInfo.getInstance().setUpneedmoney(
							output.result.getString("upneedmoney"));
				} 
				if (output.result.has("levelneedmoney")) {
					ZHUserInfo.getInstance().setLevelneedmoney(
							output.result.getString("levelneedmoney"));
				} 
				
				taskResult.data = map;

			}
			// The error text is copied on success too, so any message from the server reaches
			// callers alongside the data.
			taskResult.errorMessage = output.error;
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
		}  else {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = output.error;
		}
		return taskResult;
	}

	public final void queryOrder(String orderid) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderid);
		// The order id, app id and user info are captured when queryOrder runs. The token is not,
		// because buildParams reads it from the session at build time.
		params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		params.put("userInfo", ZHLoginSDK.getInstance().getUserInfo());
		execute(params);
	}

	@Override
	protected final List buildParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> params = (HashMap<String, Object>) getParams();
		String orderid = (String) params.get("orderid");
		String appId = (String) params.get("appId");
		String token = ZHLoginSDK.getInstance().getSession().getToken();
		ZHUserInfo userInfo = (ZHUserInfo) params.get("userInfo");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		CryptoUtil.put(requestParams, "mn", orderid);
		CryptoUtil.put(requestParams, "zp", appId);
		CryptoUtil.putEncrypted(requestParams, "yx", userInfo.userName);
		// The token goes out twice: under "tk" inside the signed list, and as an encrypted "token"
		// pair appended after signing.
		CryptoUtil.put(requestParams, "tk", token);
		// "sde" takes computeFc and "ssd" takes computeDiv, both from the SDK's device info and
		// not from the params map.
		CryptoUtil.put(requestParams, "sde",
				CryptoUtil.computeFc(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.put(requestParams, "ssd",
				CryptoUtil.computeDiv(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.put(requestParams, "wa", "1.1.9");
		List<NameValuePair> encodedParams = ZHEngyptor.buildSignedParams(
				requestParams, "qm").toPairs();
		
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		if(token != null){
		
			CryptoUtil.put(tokenParams, "token", token);
		}
		encodedParams.addAll(ZHEngyptor.encryptValues(tokenParams));
		
		encodedParams.add(new BasicNameValuePair("a", "gtdorder"));
		return encodedParams;
	}

	@Override
	protected final String getDescription() {
		return "消费直充订单查询";
	}
}
