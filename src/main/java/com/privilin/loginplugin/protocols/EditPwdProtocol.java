/*
 * Sends a password change for a user. buildParams encrypts and signs the user name, old and new
 * password, token, app id and device details, then adds a plain action pair. parseResponse maps
 * result codes and attaches the original request data to every outcome.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ui.DeviceInfo;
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
 *  修改密码
 */
public final class EditPwdProtocol extends BaseProtocol {

	public EditPwdProtocol(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object requestData, String content) throws JSONException {
		TaskResult tr = new TaskResult();
		ProtocolResponse pr = new ProtocolResponse(content);
		// On 1003 a "<package>.logout" broadcast is sent. 1002 uses the fixed server text, while
		// 1001, unknown codes and an absent code (0) pass the server's error through.
		if (pr.resultCode == 1000) {
			tr.success = true;
		}else if (pr.resultCode == 1001 ) {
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
			broadcastIntent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(broadcastIntent);
		} else {
			tr.success = false;
			tr.errorCode = pr.resultCode;
			tr.errorMessage = pr.error;
		}
		// Set on every branch, so the caller gets back the request this result belongs to.
		tr.data = requestData;
		return tr;
	}

	@Override
	protected final List<NameValuePair> buildParams() {
		// There is no null check, so the arguments map is required; its entries are read as
		// strings.
		HashMap<String, String> map = (HashMap<String, String>) getArguments();
		String userName = map.get("userName");
		String oldPwd = map.get("oldPwd");
		String newPwd = map.get("newPwd");
		String token = map.get("token");
		String appId = map.get("appId");
		// Device details come from the SDK, not from the arguments.
		DeviceInfo devInfo = ZHLoginSDK.getInstance().getDeviceInfo();
		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		CryptoUtil.addParamSafe(pList, "x2", userName);
		CryptoUtil.addParamSafe(pList, "uh", oldPwd);
		CryptoUtil.addParamSafe(pList, "we", newPwd);
		CryptoUtil.addParam(pList, "tk", token);
		CryptoUtil.addParam(pList, "css", appId);
		CryptoUtil.addParam(pList, "pp", CryptoUtil.getDeviceId(devInfo));
		CryptoUtil.addParam(pList, "xd", CryptoUtil.getNetOperator(devInfo));
		CryptoUtil.addParam(pList, "rr", "1.1.9");

		// The signature pair is named "skm" and covers the unencrypted values in the order they
		// were added.
		EncryptedRequest eparams = ZHEngyptor.buildSignedParams(pList, "skm");
		List<NameValuePair> list = eparams.toPairs();
		list.add(new BasicNameValuePair("a", "editpwd"));
		return list;
	}

	@Override
	protected final String getTitle() {
		return "修改密码";
	}

}
