/*
 * Claims a voucher for the current user, using action "get_voucher". buildParams reads an AppInfo
 * and a VoucherBean from the params map and adds the encrypted device id and user name plus
 * device-derived fields. It signs the list with "uks" and appends the session token as an
 * encrypted pair. parseResponse returns the whole result object as a JSON string on 1000 and maps
 * 1004 to the expired-voucher message. Codes 1001 to 1003 are handled as in the other protocols,
 * with 1003 broadcasting ".logout".
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 用户领取代金券.
 */
public final class VoucherProtocol extends BaseProtocol {

	public VoucherProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected final TaskResult parseResponse(Object parent, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse output = new ProtocolResponse(response);

		if (output.resultCode == 1000) {
			taskResult.success = true;
			// data is the raw JSON text of the result, left for the caller to parse. On 1000 the
			// result must be present, or toString throws a NullPointerException.
			taskResult.data = output.result.toString();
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
		} else if (output.resultCode == 1004) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			// For 1004 the server's text is replaced by ErrorMessages.voucherExpiredMessage.
			taskResult.errorMessage = ErrorMessages.voucherExpiredMessage;
		}

		// Codes outside 1000 to 1004 return the TaskResult as constructed, with no field set here.
		return taskResult;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final List buildParams() {
		HashMap<String, Object> params = (HashMap<String, Object>) getParams();
		AppInfo appInfo = (AppInfo) params.get("appInfo");
		// "voucher" must hold a VoucherBean. Its id and voucher type go out as "vi" and "vot".
		VoucherBean bean = (VoucherBean) params.get("voucher");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		CryptoUtil.put(requestParams, "cfg", appInfo.appId);
		CryptoUtil.putEncrypted(requestParams, "nea", ZHLoginSDK.getInstance().getDeviceInfo().deviceId);
		CryptoUtil.put(requestParams, "ixq",
				CryptoUtil.computeFc(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.put(requestParams, "dr",
				CryptoUtil.computeDiv(ZHLoginSDK.getInstance().getDeviceInfo()));
		// "sq" carries the same fixed "1.1.9" string that the sign-order and order-query requests
		// send.
		CryptoUtil.put(requestParams, "sq", "1.1.9");
		CryptoUtil.putEncrypted(requestParams, "un", ZHLoginSDK.getInstance()
				.getUserInfo().userName);
		CryptoUtil.put(requestParams, "vi", bean.getId());
		CryptoUtil.put(requestParams, "vot", bean.getVoucher_type());

		 List<NameValuePair> encodedParams = ZHEngyptor
				 .buildSignedParams(requestParams, "uks").toPairs();
		
		String token = ZHLoginSDK.getInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		if(token != null){
		
			CryptoUtil.put(tokenParams, "token", token);
		}
		// The encrypted token pair follows the signed list and is not covered by the "uks"
		// signature.
		encodedParams.addAll(ZHEngyptor.encryptValues(tokenParams));
		
		encodedParams.add(new BasicNameValuePair("a", "get_voucher"));
		return encodedParams;
	}

	@Override
	protected final String getDescription() {
		return "领取代金券";
	}
}
