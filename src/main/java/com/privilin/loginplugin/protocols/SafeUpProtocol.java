/*
 * Binds a phone number or email and a password to the current account. The caller's map feeds
 * buildParams, BaseProtocol posts the request, and on success parseResponse updates the SDK's
 * current ZHUserInfo in place. Errors follow the same 1002/1003/other pattern as the voucher
 * protocols, including the logout broadcast on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 安全提升: 给当前账号绑定手机号或邮箱并设置密码. 请求数据是HashMap(phoneOrEmail, appInfo, dev, pwd, pwd2,
 * code, type), 成功时data为更新后的当前用户(ZHUserInfo).
 */
public final class SafeUpProtocol extends BaseProtocol {

	public SafeUpProtocol(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content) throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		if (response.resultCode == 1000) {
			taskResult.success = true;
			// The object returned by the SDK is changed directly, so the new name and level are
			// seen by anything else that holds that object.
			ZHUserInfo userInfo = ZHLoginSDK.getSdkInstance().getUserInfo();
			if (response.result != null) {
				// Only keys present in the reply are copied; for example, {"levelid":2} sets
				// secureLevel to 2 and leaves userName unchanged.
				if (response.result.has("loginname")) {
					userInfo.userName = response.result.getString("loginname");
				}
				if (response.result.has("levelid")) {
					// A levelid that cannot be read as a number makes getInt throw a
					// JSONException, and doInBackground turns that into a failed result.
					userInfo.secureLevel = response.result.getInt("levelid");
				}
			}
			taskResult.data = userInfo;
		} else if (response.resultCode == 1002) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (response.resultCode == 1003) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			Intent intent = new Intent();
			intent.setAction(ctx.getPackageName() + ".logout");
			ctx.sendBroadcast(intent);
		} else {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		}
		return taskResult;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List buildParams() {
		// The map must hold "appInfo" as an AppInfo and "dev" as a DeviceInfo, and its other
		// values are cast to String, so a value of the wrong type throws ClassCastException here.
		HashMap<String, Object> data = (HashMap<String, Object>) getRequestData();
		AppInfo appInfo = (AppInfo) data.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) data.get("dev");
		List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(rawParams, "hba", appInfo.appId);
		CryptoUtil.addParam(rawParams, "swp", CryptoUtil.describeDevice(devInfo));
		CryptoUtil.addParam(rawParams, "po", CryptoUtil.getResolution(devInfo));
		CryptoUtil.addParam(rawParams, "dv", "1.1.9");
		// The user id comes from the SDK's current user, not from the map, so a current user must
		// exist before the request is built.
		CryptoUtil.addEncodedParam(rawParams, "un", ZHLoginSDK.getSdkInstance().getUserInfo().getUserId());
		CryptoUtil.addParam(rawParams, "vo", (String) data.get("phoneOrEmail"));
		CryptoUtil.addParam(rawParams, "dd", (String) data.get("code"));
		CryptoUtil.addParam(rawParams, "ss", (String) data.get("pwd"));
		CryptoUtil.addParam(rawParams, "cc", (String) data.get("pwd2"));
		CryptoUtil.addParam(rawParams, "tp", (String) data.get("type"));

		// signed like the password reset; the token is encrypted on its own, outside the signed set
		List<NameValuePair> params = ZHEngyptor.buildSignedParams(rawParams, "xks").toPairs();
		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		if (token != null) {
			CryptoUtil.addParam(tokenParams, "token", token);
		}
		params.addAll(ZHEngyptor.encryptValues(tokenParams));
		// The action "safe_up" is appended last, after signing and token encryption.
		params.add(new BasicNameValuePair("a", "safe_up"));
		return params;
	}

	@Override
	protected String getTitle() {
		return "安全提升";
	}
}
