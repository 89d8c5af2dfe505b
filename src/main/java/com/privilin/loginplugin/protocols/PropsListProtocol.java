/*
 * Fetches a page of props and parses "props_list" into a List of PropsInfo. getParams expects the
 * request data to be a map with "appInfo", "pagenum" and "limit" entries. It signs the app,
 * device, user, page and limit values under "evd", the same key DotRemindProtocol uses, then
 * appends an encrypted token and the "getprops" action. Each list entry has a top-level
 * "prop_type" next to a nested "prop_info" object, whose fields fill the rest of the PropsInfo. An
 * unrecognised code reports serverErrorMessage, and 1003 also broadcasts a logout action.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取道具活动列表
 * 
 */
public final class PropsListProtocol extends BaseProtocol {

	public PropsListProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		List<PropsInfo> proplist = new ArrayList<PropsInfo>();
		PropsInfo propsInfo;
		// Starting with an empty array means a success reply without "props_list" loops zero times
		// and returns an empty list.
		JSONArray infoArray = new JSONArray();
		if (response.resultCode == 1000) {
			taskResult.success = true;
			// 获取列表信息
			if (response.result.has("props_list")) {
				infoArray = response.result.getJSONArray("props_list");
			}
			// 将每一部分放在具体的bean中
			for (int i = 0; i < infoArray.length(); i++) {
				JSONObject tempObject;
				propsInfo = new PropsInfo();
				// The type is read from the list entry itself, not from "prop_info", which is
				// unlike the flat "prop_message" layout in MessageListProtocol.
				if (infoArray.getJSONObject(i).has("prop_type")) {
					String propsType = infoArray.getJSONObject(i).getString(
							"prop_type");
					propsInfo.setPropsType(propsType);
				}
				// An entry without "prop_info" is still added, with only its type set.
				if (infoArray.getJSONObject(i).has("prop_info")) {

					tempObject = infoArray.getJSONObject(i).getJSONObject(
							"prop_info");
					if (tempObject.has("prop_id")) {
						propsInfo.setId(tempObject.getString("prop_id"));
					}
					if (tempObject.has("prop_title")) {
						propsInfo.setName(tempObject.getString("prop_title"));
					}
					if (tempObject.has("prop_scale")) {
						propsInfo.setScale(tempObject.getString("prop_scale"));
					}
					if (tempObject.has("prop_begin_time")) {

						propsInfo.setBegin_time(tempObject
								.getString("prop_begin_time"));
					}
					if (tempObject.has("prop_time")) {
						propsInfo.setTime(tempObject.getString("prop_time"));
					}
					if (tempObject.has("prop_state")) {
						propsInfo.setState(tempObject.getString("prop_state"));
					}
					if (tempObject.has("prop_rule")) {
						propsInfo.setRule(tempObject.getString("prop_rule"));
					}
				}

				proplist.add(propsInfo);
			}
			// data is set only on success; the failure branches leave it unset.
			taskResult.data = proplist;

		} else if (response.resultCode == 1001) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		} else if (response.resultCode == 1002) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (response.resultCode == 1003) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			// The broadcast action is the host package name plus ".logout", the same action the
			// other protocols send on 1003.
			Intent intent = new Intent();
			intent.setAction(ctx.getPackageName() + ".logout");
			ctx.sendBroadcast(intent);
		} else {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		}
		return taskResult;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List getParams() {
		HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		String pagenum = (String) map.get("pagenum");
		String limit = (String) map.get("limit");
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(arrayList, "hba", appInfo.appId);
		CryptoUtil.addParam(arrayList, "ixq", CryptoUtil.getDeviceId(ZHLoginSDK.getSdkInstance().getDeviceInfo()));

		// The user id is always sent here, whereas DotRemindProtocol sends it only at a non-zero
		// secure level.
		CryptoUtil.addEncodedParam(arrayList, "un", ZHLoginSDK.getSdkInstance().getUserInfo().getUserId());
		CryptoUtil.addParam(arrayList, "pn", pagenum);
		CryptoUtil.addParam(arrayList, "lt", limit);

		// The signature covers the five pairs above; the token and action pairs appended
		// afterwards are outside it.
		arrayList = ZHEngyptor.buildSignedParams(arrayList, "evd").toPairs();
		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		// Without a session token no token pair is added, because encryptValues receives an empty
		// list.
		if (token != null) {
			CryptoUtil.addParam(tokenParams, "token", token);
		}
		List<NameValuePair> encryptParams = ZHEngyptor
				.encryptValues(tokenParams);
		arrayList.addAll(encryptParams);

		arrayList.add(new BasicNameValuePair("a", "getprops"));

		return arrayList;
	}

	@Override
	protected String getTitle() {
		return "获取道具列表";
	}

}
