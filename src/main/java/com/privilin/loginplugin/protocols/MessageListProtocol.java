/*
 * Fetches one page of messages for a given status and turns the reply's "message_infos" array into
 * a List of ZHMessageInfo. requestMessages stores the app info, status and page number in a map
 * for startRequest, and getParams reads those keys back. getParams adds device and user values,
 * signs them with "uks", then appends an encrypted token and the "get_message_list" action.
 * parseResponse builds one ZHMessageInfo per array entry and fills a payload that depends on the
 * entry's type: image-and-text for 0 and 1, voucher for 2 and 3, prop for 4. Any code other than
 * 1000 is a failure, and 1003 also sends a logout broadcast.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.bean.VoucherBean;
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
 * 请求消息列表
 * 
 */
public final class MessageListProtocol extends BaseProtocol {

	public MessageListProtocol(Context ctx) {
		super(UrlConstants.acUrl, ctx);
	}

	@Override
	protected TaskResult parseResponse(Object requestData, String content)
			throws JSONException {
		TaskResult taskResult = new TaskResult();
		ProtocolResponse response = new ProtocolResponse(content);
		ZHMessageInfo pushBean;
		// The list is created before the branch, so a success reply without "message_infos" still
		// returns an empty list rather than null.
		List<ZHMessageInfo> pushMessages = new ArrayList<ZHMessageInfo>();
		if (response.resultCode == 1000) {
			taskResult.success = true;

			// 获取消息L列表
			JSONObject result = response.result;
			if (result.has("message_total_num")) {
				result.getInt("message_total_num");
			}
			if (result.has("message_total_page_num")) {
				result.getInt("message_total_page_num");
			}

			// 获取列表信息
			if (result.has("message_infos")) {
				// Each element is fetched with getJSONObject(i); an element that is not a JSON
				// object throws JSONException and aborts the whole parse.
				JSONArray infoArray = result.getJSONArray("message_infos");
				// 将每一部分放在具体的bean中
				for (int i = 0; i < infoArray.length(); i++) {

					// A fresh ZHMessageInfo is built for each entry. It is added to the list even
					// when its type-specific payload is absent.
					pushBean = new ZHMessageInfo();
					// When "type" is absent, the switch below sees whatever type a new
					// ZHMessageInfo starts with.
					if (infoArray.getJSONObject(i).has("type")) {
						int type = infoArray.getJSONObject(i).getInt("type");
						pushBean.setType(type);
					}
					if (infoArray.getJSONObject(i).has("push_time")) {
						// org.json's getLong also accepts a numeric string, so 1500000 and
						// "1500000" give the same push time.
						long pushtime = infoArray.getJSONObject(i).getLong(
								"push_time");
						pushBean.setPushTime(pushtime);
					}
					// 依据消息类型做不同的处理
					switch (pushBean.getType()) {
					case 0:
					case 1:
						if (infoArray.getJSONObject(i).has(
								"image_and_text_message")) {
							JSONObject imageAndTxtObject = infoArray.getJSONObject(i).getJSONObject("image_and_text_message");
							ImageAndTextMessage imageAndTextMessage = new ImageAndTextMessage();
							
							if (imageAndTxtObject.has("id")) {
								imageAndTextMessage.setId(imageAndTxtObject.getString("id"));
							}
							if (imageAndTxtObject.has("title")) {
								imageAndTextMessage.setTitle(imageAndTxtObject
										.getString("title"));
							}
							if (imageAndTxtObject.has("content")) {
								imageAndTextMessage
										.setContent(imageAndTxtObject
												.getString("content"));
							}
							// display_type is read with getString and then parsed, so both 2 and
							// "2" give 2; a non-numeric value throws NumberFormatException rather
							// than JSONException.
							if (imageAndTxtObject.has("display_type")) {
								imageAndTextMessage.setDisplayType(Integer
										.parseInt(imageAndTxtObject
												.getString("display_type")));
							}
							if (imageAndTxtObject.has("vertical_picture_url")) {
								imageAndTextMessage.setvPictrueUrl(imageAndTxtObject
										.getString("vertical_picture_url"));
							}
							if (imageAndTxtObject.has("horizontal_picture_url")) {
								imageAndTextMessage.sethPictrueUrl(imageAndTxtObject
										.getString("horizontal_picture_url"));
							}
							if (imageAndTxtObject.has("click_url")) {
								imageAndTextMessage
										.setClickUrl(imageAndTxtObject
												.getString("click_url"));
							}
							if (imageAndTxtObject.has("click_type")) {
								imageAndTextMessage
										.setClickType(imageAndTxtObject
												.getString("click_type"));
							}
							pushBean.setImageAndTextMessage(imageAndTextMessage);
						}
						break;
					// Types 2 and 3 share the voucher parsing; the voucher's own "type" field goes
					// to setVoucher_type and is separate from the message type.
					case 2:
					case 3:
						if (infoArray.getJSONObject(i).has("voucher_message")) {
							JSONObject voucherObject = infoArray.getJSONObject(
									i).getJSONObject("voucher_message");
							VoucherBean voucherBean = new VoucherBean();
							if (voucherObject.has("id")) {
								voucherBean.setId(voucherObject.getString("id"));
							}
							if (voucherObject.has("title")) {
								voucherBean.setTitle(voucherObject
										.getString("title"));
							}
							if (voucherObject.has("type")) {
								voucherBean.setVoucher_type(voucherObject
										.getString("type"));
							}
							if (voucherObject.has("amount")) {
								voucherBean.setAmount(voucherObject
										.getString("amount"));
							}
							if (voucherObject.has("app_num")) {
								voucherBean.setApp_num(voucherObject
										.getString("app_num"));
							}
							if (voucherObject.has("app_name")) {
								voucherBean.setApp_name(voucherObject
										.getString("app_name"));
							}
							if (voucherObject.has("begin_time")) {
								voucherBean.setBegin_time(voucherObject
										.getString("begin_time"));
							}
							if (voucherObject.has("end_time")) {
								voucherBean.setEnd_time(voucherObject
										.getString("end_time"));
							}
							pushBean.setVoucher(voucherBean);
						}
						break;
					// Type 4 fills the same PropsInfo class that PropsListProtocol uses, but here
					// the keys sit directly in "prop_message" and carry the "prop_" prefix.
					case 4:
						if (infoArray.getJSONObject(i).has("prop_message")) {
							JSONObject propObject = infoArray.getJSONObject(i)
									.getJSONObject("prop_message");
							PropsInfo propInfo = new PropsInfo();
							if (propObject.has("prop_id")) {
								propInfo.setId(propObject.getString("prop_id"));
							}
							if (propObject.has("prop_title")) {
								propInfo.setName(propObject
										.getString("prop_title"));
							}
							if (propObject.has("prop_type")) {
								propInfo.setPropsType(propObject
										.getString("prop_type"));
							}
							if (propObject.has("prop_scale")) {
								propInfo.setScale(propObject
										.getString("prop_scale"));
							}
							if (propObject.has("prop_rule")) {
								propInfo.setRule(propObject
										.getString("prop_rule"));
							}
							if (propObject.has("prop_begin_time")) {
								propInfo.setBegin_time(propObject
										.getString("prop_begin_time"));
							}
							if (propObject.has("prop_time")) {
								propInfo.setTime(propObject.getString("prop_time"));
							}

							if (propObject.has("prop_state")) {
								
								propInfo.setState(propObject.getString("prop_state"));
							}
							pushBean.setPropsInfo(propInfo);
						}
						break;
					}

					pushMessages.add(pushBean);
				}
			}
			// data is set only on the 1000 branch; failure results carry only the flag, code and
			// message.
			taskResult.data = pushMessages;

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
			// The logout broadcast action is the host package name plus ".logout", so receivers
			// inside the same app can pick it up.
			Intent intent = new Intent();
			intent.setAction(ctx.getPackageName() + ".logout");
			ctx.sendBroadcast(intent);
		} else {
			// Unlike DotRemindProtocol, an unrecognised code here reports serverErrorMessage
			// instead of the server's error text.
			taskResult.success = false;
			taskResult.errorCode = response.resultCode;
			taskResult.errorMessage = ErrorMessages.serverErrorMessage;
		}
		return taskResult;
	}

	@Override
	protected String getTitle() {
		return "获取消息列表";
	}

	/**
	 * 合成加密信息并启动请求网络
	 * 
	 * @param messageStatus
	 *            消息状态
	 * @param pagenum
	 *            当前第几页
	 */
	public void requestMessages(String messageStatus, String pagenum) {
		// These three keys must match the ones getParams reads.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appInfo", ZHLoginSDK.getSdkInstance().getAppInfo());
		params.put("messageStatus", messageStatus);
		params.put("pagenum", pagenum);
		startRequest(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List getParams() {
		// Status and page number are cast to String and forwarded unchanged, so callers must pass
		// them as strings.
		HashMap<String, Object> map = (HashMap<String, Object>) getRequestData();
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		String status = (String) map.get("messageStatus");
		String pagenum = (String) map.get("pagenum");
		
		List<NameValuePair> arrayList = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(arrayList, "cfg", appInfo.appId);
		String netType = CryptoUtil.getNetType(ctx);
		// Because "".equals(null) is false, a null type passes the first test and is stopped by
		// the second, so both null and empty leave the pair out.
		if (!"".equals(netType) && netType != null) {
			CryptoUtil.addEncodedParam(arrayList, "nea", netType);
		}
		CryptoUtil.addParam(arrayList, "ixq", CryptoUtil.getDeviceId(ZHLoginSDK.getSdkInstance().getDeviceInfo()));
		CryptoUtil.addParam(arrayList, "dr",CryptoUtil.getDeviceSummary(ZHLoginSDK.getSdkInstance().getDeviceInfo()));
		CryptoUtil.addParam(arrayList, "sq", "1.1.9");

		// The user id comes from ZHUserInfo.getInstance() and is always sent, with no secure-level
		// check as in DotRemindProtocol.
		CryptoUtil.addParam(arrayList, "un", ZHUserInfo.getInstance().getUserId());
		CryptoUtil.addParam(arrayList, "mss", status);
		CryptoUtil.addParam(arrayList, "pm", pagenum);

		// The signature covers only the pairs added above; the token and action pairs are appended
		// afterwards.
		arrayList = ZHEngyptor.buildSignedParams(arrayList, "uks").
				toPairs();

		String token = ZHLoginSDK.getSdkInstance().getSession().getToken();
		List<NameValuePair> tokenParams = new ArrayList<NameValuePair>();
		// When there is no token, encryptValues gets an empty list and no token pair is sent.
		if (token != null) {
			CryptoUtil.addParam(tokenParams, "token", token);
		}

		List<NameValuePair> encryptParams = ZHEngyptor
				.encryptValues(tokenParams);
		arrayList.addAll(encryptParams);

		arrayList.add(new BasicNameValuePair("a", "get_message_list"));
		return arrayList;

	}

}
