/*
 * Fetches one page of vouchers. buildParams sends the search fields from the map's VoucherBean
 * along with the app, device and user ids, and parseResponse builds a VoucherListResult from
 * "voucher_total_page_num" and the "voucher_infos" array. The fields and the "evd" signing label
 * match AccountProtocol except for the page number "pm" and the action name, and error handling is
 * the same, including the logout broadcast on 1003.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取代金券列表: 请求数据是HashMap("appInfo", "voucher": 查询条件search_type, voucher_type, pagenum),
 * 成功时data为VoucherListResult.
 */
public final class VoucherListProtocol extends BaseProtocol {

	public VoucherListProtocol(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content) throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		if (response.resultCode == 1000) {
			taskResult.success = true;
			VoucherListResult list = new VoucherListResult();
			// The list starts empty and stays empty when voucher_infos is absent, so a successful
			// result always carries a non-null list.
			List<VoucherBean> vouchers = new ArrayList<VoucherBean>();
			JSONObject result = response.result;
			// without a page count the list has one page
			list.setPageCount(result != null && result.has("voucher_total_page_num") ? result.getString("voucher_total_page_num") : "1");
			// If voucher_infos is present but is not an array, getJSONArray throws a JSONException
			// and the whole task fails.
			if (result != null && result.has("voucher_infos")) {
				JSONArray infoArray = result.getJSONArray("voucher_infos");
				// For example,
				// {"voucher_total_page_num":"3","voucher_infos":[{"id":"7","amount":"10"}]} gives
				// pageCount "3" and one VoucherBean with id "7", amount "10", app_num "0" and the
				// other fields null.
				for (int i = 0; i < infoArray.length(); i++) {
					JSONObject voucherObject = infoArray.getJSONObject(i);
					VoucherBean voucherBean = new VoucherBean();
					// Each field is read with optString, so a missing key does not stop the parse;
					// app_num is the only field with a non-null default.
					voucherBean.setId(voucherObject.optString("id", null));
					voucherBean.setTitle(voucherObject.optString("title", null));
					voucherBean.setType(voucherObject.optString("type", null));
					voucherBean.setVoucher_type(voucherObject.optString("voucher_type", null));
					voucherBean.setAmount(voucherObject.optString("amount", null));
					voucherBean.setApp_num(voucherObject.optString("app_num", "0"));
					voucherBean.setApp_name(voucherObject.optString("app_name", null));
					voucherBean.setBegin_time(voucherObject.optString("begin_time", null));
					voucherBean.setEnd_time(voucherObject.optString("end_time", null));
					vouchers.add(voucherBean);
				}
			}
			list.setVouchers(vouchers);
			taskResult.data = list;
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
		// The map must hold "appInfo" as an AppInfo and "voucher" as a VoucherBean; unlike
		// AccountProtocol, the app id comes from this map.
		HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		VoucherBean voucher = (VoucherBean) map.get("voucher");
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(arrayList, "hba", appInfo.appId);
		CryptoUtil.addParam(arrayList, "ixq", CryptoUtil.getDeviceId(ZHLoginSDK.getSdkInstance().getDeviceInfo()));
		CryptoUtil.addEncodedParam(arrayList, "un", ZHLoginSDK.getSdkInstance().getUserInfo().getUserId());
		CryptoUtil.addParam(arrayList, "st", voucher.getSearch_type());
		CryptoUtil.addParam(arrayList, "vt", voucher.getVoucher_type());
		// pagenum is sent exactly as given, and nothing here checks it against the page count.
		CryptoUtil.addParam(arrayList, "pm", voucher.getPagenum());

		// signed like the voucher total; the token is encrypted on its own, outside the signed set
		arrayList = ZHEngyptor.buildSignedParams(arrayList, "evd").toPairs();
		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		if (token != null) {
			CryptoUtil.addParam(tokenParams, "token", token);
		}
		arrayList.addAll(ZHEngyptor.encryptValues(tokenParams));
		// The action "voucher_list" is added after signing and token encryption, so it goes out as
		// a plain pair.
		arrayList.add(new BasicNameValuePair("a", "voucher_list"));
		return arrayList;
	}

	@Override
	protected String getTitle() {
		return "获取代金券列表";
	}
}
