/*
 * Looks up an order by id. getFiles sends orderid and appId encoded under "ik" with action
 * "gtorder". On code 1000, parseResponse returns a map of orderid, money and status taken from the
 * reply; 1001, 1002, 1003 and unknown codes become errors.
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

public final class GetOrderRequest extends BaseRequest {
    public GetOrderRequest(Context context) {
        super("https://api.payservice.example/ac.php", context);
    }

    @Override
    protected final List getFiles() {
        HashMap params = (HashMap) this.getRequestData();
        // The keys are "orderid" in lower case and "appId"; any other spelling reads null.
        String orderId = (String) params.get("orderid");
        String appId = (String) params.get("appId");
        ArrayList infos = new ArrayList();
        PayUtils.addParam(infos, "ef", orderId);
        PayUtils.addParam(infos, "gh", appId);
        List pairs = ParamEncoder.buildParams(infos, "ik").toPairs();
        pairs.add(new BasicNameValuePair("a", "gtorder"));
        return pairs;
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject) throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000) {
            parsedResult.finished = true;
            // With a null result object, finished is true but result is left unset.
            if (apiResponse.result != null) {
                // All three values are read as Strings, money included; COrderRequest stores money
                // as a Double instead. Any missing key throws JSONException.
                HashMap activityInfo = new HashMap();
                activityInfo.put("orderid", apiResponse.result.getString("orderid"));
                activityInfo.put("money", apiResponse.result.getString("money"));
                activityInfo.put("status", apiResponse.result.getString("status"));
                parsedResult.result = activityInfo;
            }
        } else if (apiResponse.resultCode == 1001) {
            // Failures keep the raw code. 1001 and unknown codes carry server text; 1002 and 1003
            // carry the fixed server-error and session-expired messages.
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
