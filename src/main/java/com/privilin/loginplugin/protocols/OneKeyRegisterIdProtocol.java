/*
 * Requests a one-key-registration identifier for this device and returns the "mkey" string as the
 * TaskResult data. getParams signs the device id, the device summary and the literal "1.1.9" under
 * "xks", then appends the "phone_reg_new" action. No user id or token is sent. On code 1003 it
 * sets the idle-logout message but sends no broadcast.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ui.DeviceInfo;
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
 * 获取一键注册的标识码
 *
 */
public final class OneKeyRegisterIdProtocol extends BaseProtocol{

	public OneKeyRegisterIdProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected String getTitle() {
		return "获取一键注册标识";
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List getParams() {
		HashMap<String, Object> map = ((HashMap<String, Object>)getRequestData());
		// The map's contents are never read; it only has to be non-null, and otherwise getParams
		// returns null instead of a parameter list.
		if(map==null){
			return null;
		}
		DeviceInfo deviceInfo = ZHLoginSDK.getSdkInstance().getDeviceInfo();
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		
		CryptoUtil.addParam(arrayList, "dx", CryptoUtil.getDeviceId(deviceInfo));
		CryptoUtil.addParam(arrayList, "ae", CryptoUtil.getDeviceSummary(deviceInfo));
		CryptoUtil.addParam(arrayList, "cp", "1.1.9");

		arrayList=ZHEngyptor.buildSignedParams(arrayList, "xks").toPairs();
	
		arrayList.add(new BasicNameValuePair("a","phone_reg_new"));
		return arrayList;
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		// data starts null and is assigned after the branch chain, so every failure path returns
		// null data.
		String data = null;
		ProtocolResponse response = new ProtocolResponse(content);
		if (response.resultCode == 1000) {
			taskResult.success = true;
			
			// The null check lets a success reply without a result object succeed with null data,
			// as does a result without "mkey".
			if(response.result!=null){
				if(response.result.has("mkey")){
					data = response.result.getString("mkey");
				}
			}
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
		} else{
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		}
		taskResult.data = data;
		return taskResult;
	}
}
