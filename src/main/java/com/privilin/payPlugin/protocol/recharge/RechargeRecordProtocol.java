/*
 * Requests a user's recharge records from UrlConstants.acUrl and reports the outcome as a
 * TaskResult. buildParams takes "appInfo" and "userInfo" from the request data and adds the
 * session token and device values from the ZHLoginSDK singleton. It signs them with "fv" and then
 * appends the action "czlog". parseResult maps the server code and broadcasts a logout intent on
 * 1003, following the same flow as ConsumeRecordProtocol but with its own parameter keys.
 */
package com.privilin.payPlugin.protocol.recharge;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class RechargeRecordProtocol extends BaseProtocol {

	public RechargeRecordProtocol(Context pContext) {
		super(UrlConstants.acUrl, pContext);
	}

	@Override
	protected final TaskResult parseResult(Object parent, String responseText)
			throws JSONException {
		TaskResult result = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(responseText);

		// On success the server code is copied into result.code along with the data, so callers
		// see 1000 there.
		if(response.code == 1000){
			result.isSuccess = true;
			result.code = response.code;
			result.data = response.data;
		} else if(response.code == 1002) {
			result.isSuccess = false;
			result.code = response.code;
			result.message = ErrorMessages.serverErrorMessage;
		} else if(response.code == 1003) {
			result.isSuccess = false;
			result.code = response.code;
			result.message = ErrorMessages.idleLogoutMessage;

			Intent intent = new Intent();
			// 这里设置自己的action 或者用其他广播实现接收都可以(动态，静态)
			intent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(intent);
		} else {
			// 1001 and any other code: use the server's message
			result.isSuccess = false;
			result.code = response.code;
			result.message = response.message;
		}

		return result;
	}

	@Override
	protected final List buildParams() {
		// Throws ClassCastException if the request data is not a HashMap; a missing "appInfo" or
		// "userInfo" entry throws NullPointerException on the field reads below.
		Map objData = (HashMap) getRequestData();

		AppInfo appInfo = (AppInfo) objData.get("appInfo");
		ZHUserInfo userInfo = (ZHUserInfo) objData.get("userInfo");
		String sessionID = ZHLoginSDK.getInstance().getSession().getToken();


		List lstParam = new ArrayList();

		CryptoUtil.addParam(lstParam, "hf", userInfo.userName);//用户名
		CryptoUtil.addParam(lstParam, "vm", appInfo.appId);//应用ID
		CryptoUtil.addParam(lstParam, "ab", sessionID);//令牌
		CryptoUtil.addParam(lstParam, "wd", CryptoUtil.buildDeviceCode(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.addParam(lstParam, "xo", CryptoUtil.buildDeviceKey(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.addParam(lstParam, "sf", "1.1.9");//版本号

		ZHEngyptor engyptor = ZHEngyptor.buildSignedParams(lstParam, "fv");
		List result = engyptor.getParams();
		// Added after buildSignedParams has returned, so the action pair is not among the values
		// given to it for signing.
		result.add(new BasicNameValuePair("a", "czlog"));

		return result;
	}

	@Override
	protected final String getDescription() {
		return "充值记录查询";
	}

}
