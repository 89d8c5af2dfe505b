/*
 * Places a consume order. getFiles takes the user, token, goods, order and channel values plus a
 * DeviceInfo from the request-data map, encodes them under "rj" and adds action "dorder". On code
 * 1000, parseResponse returns the server's orderid string as the result; other codes become errors
 * with a code and message.
 */
package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.request.BaseRequest;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.constants.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class DOrderRequest extends BaseRequest {

	public DOrderRequest(Context context) {
		super("https://api.payservice.example/ac.php", context);
	}

	@Override
	protected final List getFiles()
    {
        HashMap params = (HashMap)this.getRequestData();
        String uid = (String)params.get("uid");
        String token = (String)params.get("token");
        String consumeCoins = (String)params.get("consumeCoins");
        String goodName = (String)params.get("goodName");
        String goodDes = (String)params.get("goodDes");
        String other = (String)params.get("other");
        String appId = (String)params.get("appId");
        String user_orderid = (String)params.get("user_orderid");
        // One DeviceInfo feeds two parameters: "div" from encodeLoginInfo and "fc" from
        // encodeDeviceInfoExt, each then wrapped by addBase64Param.
        DeviceInfo ld = (DeviceInfo)params.get("devInfo");
        // The map key is "channelID" with capital ID; a value put under "channelId" would not be
        // found and channelId would be null.
        String channelId = (String)params.get("channelID");
        String pay_type = (String)params.get("pay_type");
        String userParam = (String)params.get("userParam");
        ArrayList infos = new ArrayList();
        // uid, both device encodings, userParam and channelId go through addBase64Param; every
        // other value goes through addParam.
        PayUtils.addBase64Param(infos, "yx", uid);
        PayUtils.addParam(infos, "zc", token);
        PayUtils.addParam(infos, "cc", user_orderid);
        PayUtils.addParam(infos, "mm", consumeCoins);
        PayUtils.addParam(infos, "sw", goodName);
        PayUtils.addParam(infos, "an", goodDes);
        PayUtils.addParam(infos, "md", other);
        PayUtils.addParam(infos, "wb", appId);
        PayUtils.addBase64Param(infos, "div",
        PayUtils.encodeLoginInfo(ld));
        PayUtils.addBase64Param(infos, "fc",
        PayUtils.encodeDeviceInfoExt(ld));
        PayUtils.addBase64Param(infos, "up", userParam);
        PayUtils.addBase64Param(infos, "cl", channelId);
        PayUtils.addParam(infos, "pt", pay_type);

        List pairs = ParamEncoder.buildParams(infos, "rj").toPairs();
        pairs.add(new BasicNameValuePair("a", "dorder"));
        return pairs;
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject)
            throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if(apiResponse.resultCode == 1000){
			/** 调用成功的处理 **/
			parsedResult.finished = true;
			// If the result object is null, finished is still true but result stays unset; callers
			// must handle a successful reply with no order id.
			if(apiResponse.result != null){
				String orderid = apiResponse.result.getString("orderid");
				parsedResult.result = orderid;
			}
			
		}else if(apiResponse.resultCode == 1001){
			/** 调用失败的处理 **/
			parsedResult.finished = false;
			// Failure branches keep the raw result code. Server text is used for 1001 and unknown
			// codes; fixed messages are used for 1002 and 1003.
			parsedResult.errorCode = apiResponse.resultCode;
			parsedResult.errorMessage = apiResponse.error;
		}else if(apiResponse.resultCode == 1002){
			parsedResult.finished = false;
			parsedResult.errorCode = apiResponse.resultCode;
			parsedResult.errorMessage = ErrorMessages.serverErrorMessage;
		}else if(apiResponse.resultCode == 1003){
			parsedResult.finished = false;
			parsedResult.errorCode = apiResponse.resultCode;
			parsedResult.errorMessage = ErrorMessages.sessionExpiredMessage;
		}else{
			parsedResult.finished = false;
			parsedResult.errorCode = apiResponse.resultCode;
			parsedResult.errorMessage = apiResponse.error;
		}
        return parsedResult;
    }
}
