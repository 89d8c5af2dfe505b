/*
 * Gets the discount that applies to a product's custom amount, using action "custom_calculate".
 * buildParams reads an AppInfo and a ProductInfo from the params map and the current user from
 * ZHLoginSDK, signs them with "evd" as the key name, and appends the session token separately.
 * parseResponse returns the "back_money" string on 1000, or the display placeholder "送?元" when
 * that field is missing. Codes 1001 to 1003 fail, and 1003 also broadcasts the ".logout" action.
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
 * 获取优惠信息的协议.
 */
public final class DiscountCalcProtocol extends BaseProtocol {

	public DiscountCalcProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object parent, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse output = new ProtocolResponse(response);

		if (output.resultCode == 1000) {
			taskResult.success = true;
			// The key here is "back_money" (singular), not "back_moneys" as in
			// BackMoneyExchangeProtocol. Callers always get display text on success, never an
			// empty string.
			taskResult.data = (output.result.has("back_money")) ? output.result.getString("back_money") : "送?元";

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
		// The product's custom money value goes under "csd", so the server computes the discount
		// from that amount.
		CryptoUtil.put(requestParams, "csd", productInfo.getCustomMoney());
		CryptoUtil.put(requestParams, "at", productInfo.getActivityType());
		CryptoUtil.put(requestParams, "cbi", productInfo.getActivityInfo());
		// "ln" is present only for a non-zero secure level, so the signed set of fields depends on
		// the user.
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
		// An absent token adds nothing, because encryptValues then receives an empty list.
		encodedParams.addAll(ZHEngyptor.encryptValues(tokenParams));
		
		// The action name is appended unsigned, after the token.
		encodedParams.add(new BasicNameValuePair("a", "custom_calculate"));
		return encodedParams;
	}

	@Override
	protected final String getDescription() {
		return "通过输入金额获取优惠活动";
	}
}
