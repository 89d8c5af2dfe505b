/*
 * Fetches an activity's details and turns a successful reply into an ActivityInfo. buildParams
 * signs the app id, version, package name, channel and, for users whose secure level is not 0, the
 * user id. It then appends the session token through a separate encryption step and adds the
 * action "get_preferential_activity". parseResult copies each known key from the response's props
 * and data JSON only when present, so absent keys keep the constructor defaults. Any code other
 * than 1000 gives a failed TaskResult, and 1003 also broadcasts a logout intent.
 */
package com.privilin.payPlugin.protocol.getactivity;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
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
import org.json.JSONArray;
import org.json.JSONException;

public final class PreferentialActivityProtocol extends BaseProtocol {

	public PreferentialActivityProtocol(Context pContext) {
		super(UrlConstants.acUrl, pContext);
	}

	@Override
	protected final TaskResult parseResult(Object parent, String responseText)
			throws JSONException {
		TaskResult result = new TaskResult();		
		ProtocolResponse response = new ProtocolResponse(responseText);

		if(response.code == 1000){
			result.isSuccess = true;

			ActivityInfo activityInfo = new ActivityInfo();

			PropsInfo props = new PropsInfo();

			// props is always attached on success, even when none of the four keys exist, so
			// getProps() is non-null for any result from this path.
			if(response.propsJson.has("id")) {
				props.setId(response.propsJson.getString("id"));
			}
			if(response.propsJson.has("name")) {
				props.setName(response.propsJson.getString("name"));
			}
			if(response.propsJson.has("scale")) {
				props.setScale(response.propsJson.getString("scale"));
			}
			if(response.propsJson.has("count")) {
				props.setCount(response.propsJson.getString("count"));
			}

			activityInfo.setProps(props);


			if(response.dataJson.has("title")) {
				activityInfo.setTitle(response.dataJson.getString("title"));
			}

			if(response.dataJson.has("ltitle")) {
				activityInfo.setLongTitle(response.dataJson.getString("ltitle"));
			}

			if(response.dataJson.has("ipad_ltitle")){
				String mobileLongTitle = response.dataJson.getString("ipad_ltitle");
			}

			String examplePrice = "";
			if(response.dataJson.has("defprice")){
				examplePrice = response.dataJson.getString("defprice");
				String priceStr = response.dataJson.getString("defprice");
				// The backslash is needed because split takes a regex. Example: "10|50||100" gives
				// "10", "50", "", "100"; the empty piece is skipped, leaving three options such as
				// {"充10元","送0元","10"}, that is, a label, a zero-bonus label and the raw amount.
				String [] priceArr = priceStr.split("\\|");
				ArrayList optionsArr = new ArrayList();
				for(String curStr : priceArr){
					if(!curStr.equals("")){
						optionsArr.add(new String[]{"充"+ curStr +"元","送0元", curStr + ""});
					}
				}

				activityInfo.setPriceOptions(optionsArr);
			}

			String imgUrl = "";
			if(response.dataJson.has("banner")){
				imgUrl = response.dataJson.getString("banner");
			}

			if(response.dataJson.has("banner2")){
				imgUrl = response.dataJson.getString("banner2");
			}

			if(response.dataJson.has("banner3")){
				imgUrl = response.dataJson.getString("banner3");
			}
			if(response.dataJson.has("banner4")){
				imgUrl = response.dataJson.getString("banner4");
			}

			String moneyStr = "";
			if(response.dataJson.has("price")){
				moneyStr = response.dataJson.getString("price");
			}

			if(response.dataJson.has("vip_privilege")){
				String vipPrivilege = response.dataJson.getString("vip_privilege");
				activityInfo.setVipPrivilege(vipPrivilege);
			}

			if(response.dataJson.has("actprice")){
				String actStr = response.dataJson.getString("actprice");
				// An empty actprice keeps the empty list from the ActivityInfo constructor.
				// Otherwise the string must parse as an array of arrays, each with at least three
				// items: [["a","b","100"]] yields one entry {"a","b","100"}. A non-array element
				// fails the cast, and a shorter inner array throws JSONException out of
				// parseResult.
				if(!actStr.equals("")){
					JSONArray jsonArr = new JSONArray(actStr);
					ArrayList optionsArr = new ArrayList();
					for(int i = 0; i < jsonArr.length(); i++){
						JSONArray curArr = (JSONArray)jsonArr.get(i);
						optionsArr.add(new String[]{curArr.getString(0),curArr.getString(1),curArr.getString(2)});
					}

					activityInfo.setActPrices(optionsArr);
				}
			}

			result.data = activityInfo;
		} else if(response.code == 1001){
			result.isSuccess = false;
			result.code = response.code;
			result.message = response.message;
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
			result.isSuccess = false;
			result.code = response.code;
			result.message = response.message;
		}
		return result;
	}

	@Override
	protected final List buildParams() {
		// Only the "appInfo" entry is read from the request data; the user info, channel and token
		// come from the ZHLoginSDK singleton.
		Map objData = (HashMap) getRequestData();

		AppInfo appInfo = (AppInfo) objData.get("appInfo");

		String sessionID = ZHLoginSDK.getInstance().getSession().getToken();

		List lstParam = new ArrayList();

		CryptoUtil.addParam(lstParam, "ad", appInfo.appId);//应用ID
		CryptoUtil.addParam(lstParam, "cd", "1.1.9");//版本号	
		CryptoUtil.addParam(lstParam, "csd", appInfo.packageName);
		CryptoUtil.appendParam(lstParam, "cl", ZHLoginSDK.getInstance().getChannel());
		// The user id joins the signed set only when the secure level is not 0, so the signature
		// input differs between the two cases.
		if(ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() != 0){
			CryptoUtil.appendParam(lstParam, "un", ZHLoginSDK.getInstance().getUserInfo().getUserId());
		}

		ZHEngyptor engyptor = ZHEngyptor.buildSignedParams(lstParam, "sn");
		List result = engyptor.getParams();

		// The token goes in a second list that passes through ZHEngyptor.encryptValues instead of
		// being signed, and it is left out entirely when the session token is null.
		List lstParam2 = new ArrayList();

		if(sessionID != null){
			CryptoUtil.addParam(lstParam2, "token", sessionID);//令牌
		}

		result.addAll(ZHEngyptor.encryptValues(lstParam2));
		result.add(new BasicNameValuePair("a", "get_preferential_activity"));

		return result;
	}

	@Override
	protected final String getDescription() {
		return "获取充返活动";
	}

}
