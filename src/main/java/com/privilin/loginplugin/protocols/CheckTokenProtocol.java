/*
 * Asks the server whether the current session token is still valid. buildParams encrypts and signs
 * the user id, app id and token, then adds a plain action pair. parseResponse maps the result code
 * onto a TaskResult and broadcasts a logout on code 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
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
 * 检查token是否有效
 */
public final class CheckTokenProtocol extends BaseProtocol {

	public CheckTokenProtocol(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object requestData, String content) throws JSONException {
		// Code 1000 is success, with the optional status string as data. 1002 uses the fixed
		// server error text and 1003 the idle-logout text. 1001 and any other code pass the
		// server's error through, including 0 when resultcode is absent.
		TaskResult tr = new TaskResult();
		ProtocolResponse pr = new ProtocolResponse(content);
		if (pr.resultCode == 1000) {
			tr.success = true;
			if (pr.result != null && pr.result.has("status")) {
				tr.data = pr.result.getString("status");
			}
		} else if (pr.resultCode == 1001) {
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

			Intent broadcastIntent = new Intent();
			// The action is the host package name plus ".logout", for example
			// com.example.game.logout.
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
		// The arguments must contain "user" and "appInfo"; a null map is the only case tolerated,
		// and it returns null.
		HashMap<String, Object> map = (HashMap<String, Object>) getArguments();
		if (map == null) {
			return null;
		}
		// 客户端必须传入user
		ZHUserInfo user = (ZHUserInfo) map.get("user");
		AppInfo appInfo = (AppInfo) map.get("appInfo");

		// The token comes from the SDK session, not from the arguments.
		String token = ZHLoginSDK.getInstance().getSession().getToken();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		CryptoUtil.addParamSafe(params, "dc", user.getUserId());
		CryptoUtil.addParam(params, "st", appInfo.appId);
		CryptoUtil.addParam(params, "ad", token);
		EncryptedRequest eparams = ZHEngyptor.buildSignedParams(params, "cp");
		List<NameValuePair> list = eparams.toPairs();
		// Added after signing, so the action stays unencrypted and outside the signature.
		list.add(new BasicNameValuePair("a", "check_token"));
		return list;
	}

	@Override
	protected final String getTitle() {
		return "检查token是否合法";
	}
}
