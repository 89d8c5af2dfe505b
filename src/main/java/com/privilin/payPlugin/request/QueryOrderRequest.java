/*
 * Queries an order with the user's credentials. getFiles sends orderid, appId, the user id and the
 * token encoded under "qm" with action "gtdorder". fetchOrder fills the request data from
 * LoginManager's game info and current user, then calls execute. parseResponse returns a map of
 * orderid, money and status, or an error.
 */
package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.LoginManager;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.request.BaseRequest;
import com.privilin.loginplugin.constants.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class QueryOrderRequest extends BaseRequest {

    public QueryOrderRequest(Context context) {
        super("https://api.payservice.example/ac.php", context);
    }

    @Override
    protected final List getFiles() {
        HashMap params = (HashMap) this.getRequestData();
        String orderId = (String) params.get("orderid");
        String appId = (String) params.get("appId");
        // userInfo must not be null, because getUserId and getToken are called on it directly.
        ZHUserInfo userInfo = (ZHUserInfo) params.get("userInfo");
        ArrayList infos = new ArrayList();
        PayUtils.addParam(infos, "mn", orderId);
        PayUtils.addParam(infos, "zp", appId);
        // The user id is Base64-wrapped with addBase64Param, while the token is added plain.
        PayUtils.addBase64Param(infos, "yx", userInfo.getUserId());
        PayUtils.addParam(infos, "tk", userInfo.getToken());
        List pairs = ParamEncoder.buildParams(infos, "qm").toPairs();
        pairs.add(new BasicNameValuePair("a", "gtdorder"));
        return pairs;
    }

    public final void fetchOrder() {
        HashMap params = new HashMap();
        params.put("orderid", null);
        // appId comes from LoginManager.getGameInfo().appKey; if getUserInfo returns null, the
        // later getFiles call throws when it reads the user id.
        params.put("appId", LoginManager.getGameInfo().appKey);
        ZHUserInfo userInfo = LoginManager.getUserInfo();
        params.put("userInfo", userInfo);
        this.execute(params);
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject) throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000) {
            parsedResult.finished = true;
            // A null result object leaves result unset even though finished is true; each of the
            // three keys must exist or getString throws.
            if (apiResponse.result != null) {
                HashMap activityInfo = new HashMap();
                activityInfo.put("orderid", apiResponse.result.getString("orderid"));
                activityInfo.put("money", apiResponse.result.getString("money"));
                activityInfo.put("status", apiResponse.result.getString("status"));
                parsedResult.result = activityInfo;
            }
        } else if (apiResponse.resultCode == 1001) {
            // Same failure mapping as the other order requests: server text for 1001 and unknown
            // codes, fixed messages for 1002 and 1003.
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
