/*
 * Pays an order with a voucher through the server's xorder_consume action. requestPay puts the
 * order fields and SDK-wide values into one map and passes it to execute. buildParams reads that
 * map back through getParams, so its keys must match the ones requestPay stores. parseResponse
 * turns the server's result code into a TaskResult.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 用代金券(海马券)支付订单(xorder_consume). 成功时data为支付后的海马币余额(String);
 * 服务器result为"5"时errorCode为5.
 */
public final class VoucherPayProtocol extends BaseProtocol {

	/**
	 * All requests of this protocol go to UrlConstants.acUrl.
	 */
	public VoucherPayProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	public final void requestPay(String orderNo, String price, String goodName,
			String gameName, String packageName, DeviceInfo deviceInfo, String userParam,
			VoucherBean voucher) {
		// Values keep their own types and are cast back in buildParams. The voucher may be null,
		// and then no voucher fields are sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_orderid", orderNo);
		params.put("consumeCoins", price);
		params.put("goodName", goodName);
		params.put("goodDes", gameName);
		params.put("other", packageName);
		params.put("devInfo", deviceInfo);
		params.put("userParam", userParam);
		params.put("voucher", voucher);
		// App id, user info and channel id are read from the SDK singleton when requestPay is
		// called, not when buildParams runs.
		params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		params.put("userInfo", ZHLoginSDK.getInstance().getUserInfo());
		params.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		execute(params);
	}

	@Override
	protected final TaskResult parseResponse(Object parent, String response)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse output = new ProtocolResponse(response);
		if (output.resultCode == 1000) {
			taskResult.success = true;
			// A null result leaves data unset. A result without money makes getString throw
			// JSONException out of this method.
			if (output.result != null) {
				taskResult.data = output.result.getString("money");
			}
		} else if (output.resultCode == 1001) {
			taskResult.success = false;
			// optString gives an empty string when the field is missing, so only an explicit "5"
			// becomes errorCode 5. Any other 1001 reports 1001.
			if (output.result != null && "5".equals(output.result.optString("result"))) {
				taskResult.errorCode = 5;
			} else {
				taskResult.errorCode = output.resultCode;
			}
			taskResult.errorMessage = output.error;
		} else if (output.resultCode == 1002) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (output.resultCode == 1003) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			// A 1003 also broadcasts an action made from the package name, for example
			// com.example.game.logout for package com.example.game.
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(logoutIntent);
		} else {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = output.error;
		}
		return taskResult;
	}

	@Override
	protected final List buildParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) getParams();
		// The casts assume requestPay filled the map. The token comes from the current session at
		// build time.
		ZHUserInfo userInfo = (ZHUserInfo) map.get("userInfo");
		DeviceInfo device = (DeviceInfo) map.get("devInfo");
		VoucherBean voucher = (VoucherBean) map.get("voucher");
		String token = ZHLoginSDK.getInstance().getSession().getToken();

		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// 与xorder_consume相同的字段名, 用代金券代替支付密码
		CryptoUtil.putEncrypted(requestParams, "gx", userInfo.getUserId());
		CryptoUtil.put(requestParams, "ud", (String) map.get("user_orderid"));
		CryptoUtil.put(requestParams, "xz", (String) map.get("consumeCoins"));
		CryptoUtil.put(requestParams, "wh", (String) map.get("goodName"));
		CryptoUtil.put(requestParams, "cd", (String) map.get("goodDes"));
		CryptoUtil.put(requestParams, "yn", (String) map.get("other"));
		CryptoUtil.put(requestParams, "sd", (String) map.get("appId"));
		CryptoUtil.put(requestParams, "div", CryptoUtil.computeDiv(device));
		CryptoUtil.put(requestParams, "fc", CryptoUtil.computeFc(device));
		CryptoUtil.putEncrypted(requestParams, "km", (String) map.get("userParam"));
		CryptoUtil.putEncrypted(requestParams, "cl", (String) map.get("channelID"));
		CryptoUtil.put(requestParams, "tk", token);
		// 代金券字段与get_voucher相同
		if (voucher != null) {
			CryptoUtil.put(requestParams, "vi", voucher.getId());
			CryptoUtil.put(requestParams, "vot", voucher.getVoucher_type());
		}
		// The pairs are signed under the key jx. The action pair is added afterwards, so
		// buildSignedParams never sees it.
		List<NameValuePair> encryptedParams = ZHEngyptor.buildSignedParams(requestParams, "jx").toPairs();
		encryptedParams.add(new BasicNameValuePair("a", "xorder_consume"));
		return encryptedParams;
	}

	@Override
	protected final String getDescription() {
		return "代金券支付";
	}
}
