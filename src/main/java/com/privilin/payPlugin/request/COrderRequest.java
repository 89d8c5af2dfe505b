/*
 * Creates a top-up order. getFiles reads uid, token, payCoins, payType, other and appId from the
 * request-data map and sends them encoded under "qh" with action "corder". On code 1000,
 * parseResponse returns a copy of that same request map extended with the server's orderid and
 * money, so callers get their inputs back next to the new order; other codes become errors.
 */
package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.request.BaseRequest;
import com.privilin.loginplugin.constants.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class COrderRequest extends BaseRequest {

	public COrderRequest(Context context) {
		super("https://api.payservice.example/ac.php", context);
	}

	@Override
	protected final List getFiles() {
		// The request data must be a HashMap whose values here are Strings; a value of any other
		// type makes its cast throw ClassCastException.
		HashMap params = (HashMap)this.getRequestData();
        String uid = (String)params.get("uid");
        String token = (String)params.get("token");
        String payCoins = (String)params.get("payCoins");
        String payType = (String)params.get("payType");
        String other = (String)params.get("other");
        String appId = (String)params.get("appId");
        ArrayList infos = new ArrayList();
        // uid is the only value added with addBase64Param; the rest go through addParam.
        PayUtils.addBase64Param(infos, "fb", uid);
        PayUtils.addParam(infos, "gx", token);
        PayUtils.addParam(infos, "gl", payCoins);
        PayUtils.addParam(infos, "lz", payType);
        PayUtils.addParam(infos, "km", other);
        PayUtils.addParam(infos, "ls", appId);

        List pairs = ParamEncoder.buildParams(infos, "qh").toPairs();
        pairs.add(new BasicNameValuePair("a", "corder"));
        return pairs;
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject)
            throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000) {
            parsedResult.finished = true;
            // The request map is copied rather than modified, so the map held by the request keeps
            // only the caller's inputs.
            HashMap parameters = new HashMap((HashMap)this.getRequestData());
            // money is read with getDouble and stored as a boxed Double, whereas GetOrderRequest
            // keeps money as a String; a missing orderid or money throws JSONException. With a
            // null result, the copied map is returned without either key.
            if (apiResponse.result != null) {
                String orderid = apiResponse.result.getString("orderid");
                double money = apiResponse.result.getDouble("money");
                parameters.put("orderid", orderid);
                parameters.put("money", money);
            }
            parsedResult.result = parameters;
        } else if (apiResponse.resultCode == 1001) {
            // Every failure branch sets finished to false and errorCode to the raw result code.
            // Only the message source differs: server text for 1001 and unknown codes, fixed
            // messages for 1002 and 1003.
            parsedResult.finished = false;
            parsedResult.errorCode = apiResponse.resultCode;
            parsedResult.errorMessage = apiResponse.error;
        } else if (apiResponse.resultCode == 1002) {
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
