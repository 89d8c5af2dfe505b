/*
 * Requests a signing link for the user. buildParams encrypts and signs the app id, channel, device
 * details, user id and session token under the "uks" signature name, then adds a plain action
 * pair. parseResponse turns a 1000 reply into a launch URL string and maps the error codes.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.encrypt.util.EncryptedRequest;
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
 * 签约协议
 */
public final class SignProtocol extends BaseProtocol {

	public SignProtocol(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object requestData, String content) throws JSONException {
		TaskResult tr = new TaskResult();
		ProtocolResponse pr = new ProtocolResponse(content);
		// On success, data is a fixed URL prefix plus the result's "url". A result without "url"
		// makes getString throw JSONException, while no result at all gives the bare prefix.
		if (pr.resultCode == 1000) {
			tr.success = true;
			// 返回成功
			if (pr.result != null) {
				tr.data = "alipays://platformapi/startapp?appId=20000067&url=" + pr.result.getString("url");
			} else {
				tr.data = "alipays://platformapi/startapp?appId=20000067&url=";
			}
		} else if (pr.resultCode == 1001 ) {
			// 返回失败
			tr.success = false;
			tr.errorCode = pr.resultCode;
			tr.errorMessage = pr.error;
		} else if (pr.resultCode == 1002) {
			// 返回失败
			tr.success = false;
			tr.errorCode = pr.resultCode;
			tr.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (pr.resultCode == 1003) {
			// 返回失败
			tr.success = false;
			tr.errorCode = pr.resultCode;
			tr.errorMessage = ErrorMessages.idleLogoutMessage;

			// Code 1003 also sends a broadcast whose action is the package name plus ".logout".
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(broadcastIntent);
		} else {
			tr.success = false;
			tr.errorCode = pr.resultCode;
			tr.errorMessage = pr.error;
		}

		return tr;
	}

	@Override
	protected final List<NameValuePair> buildParams() {
		// The map is required and holds strings; its "userId" entry is sent under "un", and
		// "appId" under "cfg".
		HashMap<String, String> map = (HashMap<String, String>) getArguments();
		String userName = map.get("userId");
		// The token comes from the SDK session rather than from the arguments.
		String token = ZHLoginSDK.getInstance().getSession().getToken();
		String cfg = map.get("appId");

		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(pList, "cfg", cfg);
		CryptoUtil.addParamSafe(pList, "nea", ZHLoginSDK.getInstance().getChannelId());
		CryptoUtil.addParam(pList, "ixq", CryptoUtil.getDeviceId(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.addParam(pList, "dr", CryptoUtil.getNetOperator(ZHLoginSDK.getInstance().getDeviceInfo()));
		CryptoUtil.addParam(pList, "sq", "1.1.9");
		CryptoUtil.addParam(pList, "un", userName);
		CryptoUtil.addParam(pList, "token", token);

		// Signed over the unencrypted values in insertion order; the action added next is
		// unencrypted and outside the signature.
		EncryptedRequest eparams = ZHEngyptor.buildSignedParams(pList, "uks");
		List<NameValuePair> list = eparams.toPairs();
		list.add(new BasicNameValuePair("a", "alipay_sign"));
		return list;
	}

	@Override
	protected final String getTitle() {
		return "签约";
	}

}
