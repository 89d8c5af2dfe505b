/*
 * Creates and settles a consume order in one call. getFiles sends uid, pwd, the order and goods
 * values, two DeviceInfo encodings, userParam, channelId and token encoded under "jx" with action
 * "xorder_consume". On code 1000, parseResponse returns the money string. On code 1001 it checks a
 * nested "result" value so that "5" becomes its own error code; other codes map as in the other
 * order requests.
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

public final class XOrderConsumeRequest extends BaseRequest {

	public XOrderConsumeRequest(Context context) {
		super("https://api.payservice.example/ac.php", context);
	}

	@Override
	protected final List getFiles()
    {
        HashMap params = (HashMap)this.getRequestData();
        String uid = (String)params.get("uid");
        String pwd = (String)params.get("pwd");
        String consumeCoins = (String)params.get("consumeCoins");
        String goodName = (String)params.get("goodName");
        String goodDes = (String)params.get("goodDes");
        String other = (String)params.get("other");
        String appId = (String)params.get("appId");
        String user_orderid = (String)params.get("user_orderid");
        // The DeviceInfo is encoded twice, as "div" through encodeLoginInfo and as "fc" through
        // encodeDeviceInfoExt.
        DeviceInfo ld = (DeviceInfo)params.get("devInfo");
        String channelId = (String)params.get("channelID");
        String userParam = (String)params.get("userParam");
        String token = (String)params.get("token");
        ArrayList infos = new ArrayList();
        // gx, hn, div, fc, km and cl are Base64-wrapped; the other values are added plain, with
        // token last under "tk".
        PayUtils.addBase64Param(infos, "gx", uid);
        PayUtils.addBase64Param(infos, "hn", pwd);
        PayUtils.addParam(infos, "ud", user_orderid);
        PayUtils.addParam(infos, "xz", consumeCoins);
        PayUtils.addParam(infos, "wh", goodName);
        PayUtils.addParam(infos, "cd", goodDes);
        PayUtils.addParam(infos, "yn", other);
        PayUtils.addParam(infos, "sd", appId);
        PayUtils.addBase64Param(infos, "div",
        PayUtils.encodeLoginInfo(ld));
        PayUtils.addBase64Param(infos, "fc",
        PayUtils.encodeDeviceInfoExt(ld));
        PayUtils.addBase64Param(infos, "km", userParam);
        PayUtils.addBase64Param(infos, "cl", channelId);
        PayUtils.addParam(infos, "tk", token);
        
        List pairs = ParamEncoder.buildParams(infos, "jx").toPairs();
        pairs.add(new BasicNameValuePair("a", "xorder_consume"));
        return pairs;
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject)
            throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        System.out.println("pay:" + response);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000) {
            parsedResult.finished = true;
            if (apiResponse.result != null) {
                // money is read as a String; a null result object leaves result unset while
                // finished is true.
                String money = apiResponse.result.getString("money");
                parsedResult.result = money;
            }
        } else if (apiResponse.resultCode == 1001) {
        	parsedResult.finished = false;
            // Example: code 1001 with result {"result":"5"} gives errorCode 5 instead of 1001, and
            // errorMessage is still the server text. If the result object exists but lacks
            // "result", getString throws JSONException.
            String result = apiResponse.result != null ? apiResponse.result.getString("result") : null;
            if("5".equals(result)){
            	parsedResult.errorCode = 5;
            }else{
            	parsedResult.errorCode = apiResponse.resultCode;
            }
            parsedResult.errorMessage = apiResponse.error;
        } else if (apiResponse.resultCode == 1002) {
            // 1002 and 1003 use the fixed server-error and session-expired messages; unknown codes
            // keep the raw code and the server text.
            parsedResult.finished = false;
            parsedResult.errorCode = apiResponse.resultCode;
            parsedResult.errorMessage = ErrorMessages.serverErrorMessage;
        } else if (apiResponse.resultCode == 1003) {
            parsedResult.finished = false;
            parsedResult.errorCode = apiResponse.resultCode;
            parsedResult.errorMessage = ErrorMessages.sessionExpiredMessage;
        } else {
            parsedResult.finished = false;
            parsedResult.errorCode = apiResponse.resultCode;
            parsedResult.errorMessage = apiResponse.error;
        }
        return parsedResult;
    }
}
