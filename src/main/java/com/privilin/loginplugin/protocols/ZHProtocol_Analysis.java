/*
 * Reports a tracked action (app open, crash log, pay view or recharge view) with app, device, user
 * and network details. buildParams encrypts and signs these under "uks" and appends a plain action
 * pair; the reply is ignored.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.EncryptedRequest;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打点统计
 */
public final class ZHProtocol_Analysis extends BaseProtocol {

	
	/**
	 * buildParams maps each constant to an "at" code: openApp 1, crashLog 0, openPayView 2,
	 * openRechargeView 9.
	 */
	public static enum ActionType{
		openApp,
		crashLog,
		openPayView,
		openRechargeView
	}
	

	public ZHProtocol_Analysis(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object requestData, String content) {
		// Content is not parsed; an empty TaskResult is always returned.
		return new TaskResult();
	}

	@Override
	protected final List<NameValuePair> buildParams() {
		HashMap<String, Object> map = (HashMap<String, Object>) getArguments();
		// A null map yields null; otherwise appInfo and devInfo must be non-null, while user may
		// be null.
		if (map == null) {
			return null;
		}

		ZHUserInfo user = (ZHUserInfo) map.get("user");
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		ActionType actionType =  (ActionType) map.get("actionType");
		String other = (String) map.get("other");
		String netType = (String) map.get("netType");
		String timeMillis = (String) map.get("timeMillis");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(params, "pix", appInfo.appId);
		CryptoUtil.addParam(params, "ixq", CryptoUtil.getDeviceId(devInfo));
		CryptoUtil.addParam(params, "isp", CryptoUtil.getNetOperator(devInfo));
		CryptoUtil.addParam(params, "cd", "1.1.9");
		CryptoUtil.addParam(params, "md", appInfo.versionName);
		CryptoUtil.addParam(params, "csd", appInfo.packageName);
		CryptoUtil.addParam(params, "uu", devInfo.uuid);
		CryptoUtil.addParamSafe(params, "cl", channelID);

		// Without a user, the name is sent empty and the user id as "0".
		if (user == null) {
			CryptoUtil.addParamSafe(params, "un", "");
		} else {
			CryptoUtil.addParamSafe(params, "un", user.userName);
		}
		
        
		// A null actionType matches no branch, so no "at" parameter is sent.
		if (actionType == ActionType.openApp) {
			CryptoUtil.addParam(params, "at", "1");
		} else if (actionType == ActionType.crashLog) {
			CryptoUtil.addParam(params, "at", "0");
		} else if (actionType == ActionType.openPayView) {
			CryptoUtil.addParam(params, "at", "2");
		}  else if (actionType == ActionType.openRechargeView) {
			CryptoUtil.addParam(params, "at", "9");
		}
		
		CryptoUtil.addParam(params, "or", other);
		if (user == null) {
			CryptoUtil.addParam(params, "mdd", "0");
		} else {
			CryptoUtil.addParam(params, "mdd", user.userId);
		}
		
		CryptoUtil.addParam(params, "te", netType);
		CryptoUtil.addParam(params, "tsp", timeMillis);
		// The signature covers the unencrypted values in insertion order, so reordering the calls
		// above changes it.
		EncryptedRequest eparams = ZHEngyptor.buildSignedParams(params, "uks");
		List<NameValuePair> list = eparams.toPairs();
		list.add(new BasicNameValuePair("a", "action_analysis"));
		return list;
	}

	@Override
	protected final String getTitle() {
		return "数据统计协议";
	}

}
