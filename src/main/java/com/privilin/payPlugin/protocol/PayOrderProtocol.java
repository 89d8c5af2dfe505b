/*
 * Places an order with the server. createOrder collects the caller's arguments, plus the app id,
 * user info and channel id from ZHLoginSDK, into a map and passes it to execute. buildParams later
 * reads that map from getParams to build the signed request. parseResponse maps the reply code to
 * a TaskResult: 1000 succeeds with a PayOrderResponse, 1003 fails and also broadcasts a logout,
 * and every other code fails.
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
import com.privilin.payPlugin.model.PayOrderResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 按支付方式下单(dorder). 成功时data为PayOrderResponse: 服务器订单号, 金额和网页支付地址.
 */
public final class PayOrderProtocol extends BaseProtocol {

	public PayOrderProtocol(Context ctx) {
		// Requests go to UrlConstants.acUrl, and buildParams adds the action name "dorder" to each
		// request.
		super(UrlConstants.acUrl, ctx);
	}

	/**
	 * 下单. 充值卡支付时带卡号, 卡密, 卡类型和卡面额, 其他支付方式为"". 没有代金券时voucher为null.
	 */
	public final void createOrder(String orderNo, String price, String goodName,
			String gameName, String packageName, DeviceInfo deviceInfo, String payType,
			String userParam, String serialNo, String cardPassword, String cardType,
			String cardAmount, VoucherBean voucher) {
		// Values are stored as Object so DeviceInfo, VoucherBean and ZHUserInfo can travel with
		// the strings; buildParams looks them up by these same keys and casts them back, so the
		// keys must match in both places.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_orderid", orderNo);
		params.put("consumeCoins", price);
		params.put("goodName", goodName);
		params.put("goodDes", gameName);
		params.put("other", packageName);
		params.put("devInfo", deviceInfo);
		params.put("payType", payType);
		params.put("userParam", userParam);
		params.put("serialNo", serialNo);
		params.put("cardPassword", cardPassword);
		params.put("cardType", cardType);
		params.put("cardAmount", cardAmount);
		params.put("voucher", voucher);
		params.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		// The user info is captured when the order is created, while the token is read from the
		// session only when parameters are built.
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
			String orderNo = null;
			float money = 0f;
			String payUrl = null;
			// With no result object the call still counts as success, giving a null order number,
			// money 0 and a null pay URL.
			if (output.result != null) {
				// getString throws JSONException when orderid is absent, and that exception
				// propagates out of this method.
				orderNo = output.result.getString("orderid");
				// 没有金额时为0, PayManager保留调用方的金额
				if (output.result.has("money")) {
					// The double is narrowed to float, so 6.0 becomes 6.0f.
					money = (float) output.result.getDouble("money");
				}
				if (output.result.has("pay_url")) {
					payUrl = output.result.getString("pay_url");
				}
			}
			taskResult.data = new PayOrderResponse(orderNo, money, payUrl);
		} else if (output.resultCode == 1002) {
			// Code 1002 replaces the server's text with a fixed server-error message.
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		} else if (output.resultCode == 1003) {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
			// Besides failing, code 1003 broadcasts "<package name>.logout" so receivers in the
			// host app can react.
			Intent logoutIntent = new Intent();
			logoutIntent.setAction(context.getPackageName() + ".logout");
			context.sendBroadcast(logoutIntent);
		} else {
			taskResult.success = false;
			taskResult.errorCode = output.resultCode;
			// Any other code passes the server's own error text through.
			taskResult.errorMessage = output.error;
		}
		return taskResult;
	}

	@Override
	protected final List buildParams() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) getParams();
		ZHUserInfo userInfo = (ZHUserInfo) map.get("userInfo");
		DeviceInfo device = (DeviceInfo) map.get("devInfo");
		VoucherBean voucher = (VoucherBean) map.get("voucher");
		// The token comes from the current session, not from the stored ZHUserInfo.
		String token = ZHLoginSDK.getInstance().getSession().getToken();

		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// 与alipay_sign_order相同的字段名, 另加支付方式pt
		CryptoUtil.putEncrypted(requestParams, "yx", userInfo.userName);
		CryptoUtil.put(requestParams, "zc", token);
		CryptoUtil.put(requestParams, "cc", (String) map.get("user_orderid"));
		CryptoUtil.put(requestParams, "mm", (String) map.get("consumeCoins"));
		CryptoUtil.put(requestParams, "sw", (String) map.get("goodName"));
		CryptoUtil.put(requestParams, "an", (String) map.get("goodDes"));
		CryptoUtil.put(requestParams, "md", (String) map.get("other"));
		CryptoUtil.put(requestParams, "wb", (String) map.get("appId"));
		// div and fc both come from the same DeviceInfo, through the login-info and identity
		// encodings in PayUtils.
		CryptoUtil.put(requestParams, "div", CryptoUtil.computeDiv(device));
		CryptoUtil.put(requestParams, "fc", CryptoUtil.computeFc(device));
		CryptoUtil.putEncrypted(requestParams, "up", (String) map.get("userParam"));
		CryptoUtil.putEncrypted(requestParams, "cl", (String) map.get("channelID"));
		CryptoUtil.put(requestParams, "pt", (String) map.get("payType"));
		// 充值卡字段, 空值不上送
		CryptoUtil.put(requestParams, "kh", (String) map.get("serialNo"));
		// The card password is base64-encoded, unlike the card number, type and amount.
		CryptoUtil.putEncrypted(requestParams, "km", (String) map.get("cardPassword"));
		CryptoUtil.put(requestParams, "kl", (String) map.get("cardType"));
		CryptoUtil.put(requestParams, "ke", (String) map.get("cardAmount"));
		// 代金券字段与get_voucher相同
		if (voucher != null) {
			// The voucher id and type are sent only when a voucher was passed.
			CryptoUtil.put(requestParams, "vi", voucher.getId());
			CryptoUtil.put(requestParams, "vot", voucher.getVoucher_type());
		}
		// The same fixed wca value is sent with every order.
		CryptoUtil.put(requestParams, "wca", "1.1.9");
		// Every pair above goes through ZHEngyptor.buildSignedParams with "rj"; the action pair is
		// appended afterwards, so it stays outside that result and is sent as given.
		List<NameValuePair> encryptedParams = ZHEngyptor.buildSignedParams(requestParams, "rj").toPairs();
		encryptedParams.add(new BasicNameValuePair("a", "dorder"));
		return encryptedParams;
	}

	@Override
	protected final String getDescription() {
		return "下单";
	}
}
