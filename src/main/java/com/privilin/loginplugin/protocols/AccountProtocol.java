/*
 * Requests the current user's voucher total. submitVoucher stores the VoucherBean as request data,
 * BaseProtocol builds the parameters and posts them on a worker thread, and parseResponse turns
 * the reply into a TaskResult. attach adds the SDK as a listener for that result. Codes 1000, 1002
 * and 1003 are handled separately, and any other code passes the server's error text through.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 账号的代金券总数: 请求数据是一个VoucherBean(search_type, voucher_type), 成功时data为总数(字符串).
 */
public final class AccountProtocol extends BaseProtocol {

	public AccountProtocol(Context context) {
		// Uses the shared account endpoint from UrlConstants, as the other protocols here do.
		super(UrlConstants.acUrl, context);
	}

	/**
	 * 让SDK收到这个协议的结果
	 */
	public final void attach(ZHLoginSDK loginSDK) {
		addListener(loginSDK);
	}

	/**
	 * 按查询条件请求当前用户的代金券总数
	 */
	public final void submitVoucher(VoucherBean voucher) {
		startRequest(voucher);
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content) throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		if (response.resultCode == 1000) {
			taskResult.success = true;
			// without "total" the user has no vouchers of this kind
			taskResult.data = response.result != null && response.result.has("total") ? response.result.getString("total") : "0";
		} else if (response.resultCode == 1002) {
			// Code 1002 replaces the server's text with a fixed server-error message.
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (response.resultCode == 1003) {
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			// Code 1003 also broadcasts "<package>.logout", so receivers in the app registered for
			// that action learn of the idle logout; the task still reports failure.
			Intent intent = new Intent();
			intent.setAction(ctx.getPackageName() + ".logout");
			ctx.sendBroadcast(intent);
		} else {
			// Any other code keeps the server's own error text.
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = response.error;
		}
		return taskResult;
	}

	@Override
	protected List buildParams() {
		// The request data must be the VoucherBean given to submitVoucher; its pagenum is not
		// sent.
		VoucherBean voucher = (VoucherBean) getRequestData();
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		// The app id comes from the SDK here, whereas VoucherListProtocol takes it from its
		// request map.
		CryptoUtil.addParam(arrayList, "hba", ZHLoginSDK.getSdkInstance().getAppInfo().appId);
		CryptoUtil.addParam(arrayList, "ixq", CryptoUtil.getDeviceId(ZHLoginSDK.getSdkInstance().getDeviceInfo()));
		// The user id goes through addEncodedParam, while the other fields are added as given.
		CryptoUtil.addEncodedParam(arrayList, "un", ZHLoginSDK.getSdkInstance().getUserInfo().getUserId());
		CryptoUtil.addParam(arrayList, "st", voucher.getSearch_type());
		CryptoUtil.addParam(arrayList, "vt", voucher.getVoucher_type());

		// the token is encrypted on its own, outside the signed set, as in the other account
		// requests
		arrayList = ZHEngyptor.buildSignedParams(arrayList, "evd").toPairs();
		// A null token leaves out the "token" pair, but the request is still sent.
		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		if (token != null) {
			CryptoUtil.addParam(tokenParams, "token", token);
		}
		arrayList.addAll(ZHEngyptor.encryptValues(tokenParams));
		// The action "voucher_num" is appended after signing and token encryption, so it goes out
		// as a plain pair.
		arrayList.add(new BasicNameValuePair("a", "voucher_num"));
		return arrayList;
	}

	@Override
	protected String getTitle() {
		return "获取代金券总数";
	}
}
