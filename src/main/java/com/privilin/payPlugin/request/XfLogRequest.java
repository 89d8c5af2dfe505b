/*
 * Sends the current user's uid and token with the app key, encoded under "pl", with action
 * "xflog". On code 1000 the decrypted result object is returned unchanged; other codes become
 * PayUtils errors.
 */
package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.security.params.ParamEncoder;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.request.BaseRequest;
import com.privilin.loginplugin.constants.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public final class XfLogRequest extends BaseRequest {

    public XfLogRequest(Context context) {
        super("https://api.payservice.example/ac.php", context);
    }

    @Override
    protected final List getFiles() {
        HashMap params = (HashMap) this.getRequestData();
        AppInfo appInfo = (AppInfo) params.get("appInfo");
        // Both "appInfo" and "userInfo" must be present in the request data; a missing entry makes
        // the field reads below throw a NullPointerException.
        ZHUserInfo userInfo = (ZHUserInfo) params.get("userInfo");
        ArrayList infos = new ArrayList();
        // uid is added plain with addParam, while the order requests Base64-wrap it.
        PayUtils.addParam(infos, "ct", userInfo.uid);
        PayUtils.addParam(infos, "aj", appInfo.appKey);
        PayUtils.addParam(infos, "cd", userInfo.token);
        List pairs = ParamEncoder.buildParams(infos, "pl").toPairs();
        pairs.add(new BasicNameValuePair("a", "xflog"));
        return pairs;
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject) throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000) {
            parsedResult.finished = true;
            // The result object is passed on without validation, so callers must read and check
            // its fields.
            parsedResult.result = apiResponse.result;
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
