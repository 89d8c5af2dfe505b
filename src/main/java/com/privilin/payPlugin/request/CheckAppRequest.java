/*
 * Sends the app key and package name from the request data's AppInfo with action "checkapp". On
 * code 1000 it returns the server's "status" string as the PayUtils result; codes 1001 and 1002
 * become errors.
 */
package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.request.BaseRequest;
import com.privilin.loginplugin.constants.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class CheckAppRequest extends BaseRequest {

    public CheckAppRequest(Context context) {
        super("https://api.payservice.example/ac.php", context);
    }

    @Override
    protected final List getFiles() {
        // Expects an "appInfo" entry holding an AppInfo; without it appInfo is null and reading
        // appKey throws.
        HashMap params = (HashMap) this.getRequestData();
        AppInfo appInfo = (AppInfo) params.get("appInfo");
        ArrayList infos = new ArrayList();
        PayUtils.addParam(infos, "ap", appInfo.appKey);
        PayUtils.addParam(infos, "ak", appInfo.packageName);
        List infos1 = ParamEncoder.buildParams(infos, "an").toPairs();
        infos1.add(new BasicNameValuePair("a", "checkapp"));
        return infos1;
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject) throws JSONException {
        String error;
        PayUtils userLoginInfoResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000) {
            userLoginInfoResult.finished = true;
            // status must be present in the result object, otherwise getString throws
            // JSONException out of parseResponse.
            userLoginInfoResult.result = apiResponse.result.getString("status");
        } else if (apiResponse.resultCode == 1001) {
            userLoginInfoResult.finished = false;
            userLoginInfoResult.errorCode = apiResponse.resultCode;
            userLoginInfoResult.errorMessage = apiResponse.error;
            error = userLoginInfoResult.errorMessage;
        } else if (apiResponse.resultCode == 1002) {
            userLoginInfoResult.finished = false;
            userLoginInfoResult.errorCode = apiResponse.resultCode;
            userLoginInfoResult.errorMessage = ErrorMessages.serverErrorMessage;
            error = ErrorMessages.serverErrorMessage;
        }
        // A code other than 1000, 1001 or 1002 returns the PayUtils with nothing assigned here.
        return userLoginInfoResult;
    }
}
