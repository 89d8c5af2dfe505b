/*
 * Asks the server how much bonus money a purchase earns, using action "get_back_money".
 * buildParams reads an AppInfo and a ProductInfo from the params map and the current user from
 * ZHLoginSDK, signs them with "evd" as the key name, and appends the session token separately.
 * parseResponse returns the "back_moneys" string on 1000, or an empty string when that field is
 * absent. Codes 1001 to 1003 give error results, and 1003 also broadcasts the ".logout" action.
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
import com.privilin.payPlugin.infos.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 送返换算协议.
 */
public final class BackMoneyExchangeProtocol extends BaseProtocol {

	public BackMoneyExchangeProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object parent, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse output = new ProtocolResponse(response);

		if (output.resultCode == 1000) {
			taskResult.success = true;
			// On 1000 the result object must be present, or has() throws a NullPointerException.
			// data is always a String here.
			taskResult.data = (output.result.has("back_moneys")) ? output.result.getString("back_moneys") : "";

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
		ProductInfo productInfo = (ProductInfo) params.get("info");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		CryptoUtil.put(requestParams, "hba", appInfo.appId);
		CryptoUtil.putEncrypted(requestParams, "wes", ZHLoginSDK.getInstance().getUserInfo().userName);
		// The product's pay money goes under "ncm". DiscountCalcProtocol sends getCustomMoney
		// under "csd" at this point instead.
		CryptoUtil.put(requestParams, "ncm", productInfo.getPayMoney());
		CryptoUtil.put(requestParams, "at", productInfo.getActivityType());
		CryptoUtil.put(requestParams, "cbi", productInfo.getActivityInfo());
		// The user id is sent, encrypted under "ln", only when the secure level is non-zero. Level
		// 0 omits it.
		if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() != 0) {
			CryptoUtil.putEncrypted(requestParams, "ln", ZHLoginSDK.getInstance()
					.getUserInfo().getUserId());
		}
		
		List<NameValuePair> encodedParams = ZHEngyptor
				.buildSignedParams(requestParams, "evd").toPairs();
		
		String token = ZHLoginSDK.getInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		if(token != null){
		
			CryptoUtil.put(tokenParams, "token", token);
		}
		// The token pair is added after signing, so it is outside the "evd" signature.
		encodedParams.addAll(ZHEngyptor.encryptValues(tokenParams));
		
		encodedParams.add(new BasicNameValuePair("a", "get_back_money"));
		return encodedParams;
	}

	@Override
	protected final String getDescription() {
		return "送返金额换算";
	}
}
