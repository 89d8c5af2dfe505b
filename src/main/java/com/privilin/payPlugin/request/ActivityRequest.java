/*
 * Fetches activity details for the current app. fetchActivity stores the SDK's AppInfo in the
 * request data and calls execute. getFiles turns that data into encoded form pairs, and
 * parseResponse decrypts the reply into a PayUtils that holds either a map of activity fields or
 * an error.
 */
package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.loginplugin.ZHLoginSDK;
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

public final class ActivityRequest extends BaseRequest {

    public ActivityRequest(Context context) {
        super("https://api.payservice.example/ac.php", context);
    }

    @Override
    protected final List getFiles() {
        // Expects the request data to be the map built by fetchActivity; if "appInfo" is absent,
        // appInfo is null and reading appKey throws a NullPointerException.
        HashMap params = (HashMap) this.getRequestData();
        AppInfo appInfo = (AppInfo) params.get("appInfo");
        ArrayList infos = new ArrayList();
        PayUtils.addParam(infos, "ad", appInfo.appKey);
        // Only the app key goes through ParamEncoder, grouped under "sn"; the action pair "a" is
        // appended afterwards, outside the encoded set.
        List pairs = ParamEncoder.buildParams(infos, "sn").toPairs();
        pairs.add(new BasicNameValuePair("a", "getactivity"));
        return pairs;
    }

    /**
     * Puts ZHLoginSDK.getInstance().getAppInfo() under "appInfo", the key getFiles reads back, and then starts
     * the request.
     */
    public final void fetchActivity() {
        HashMap params = new HashMap();
        AppInfo appInfo = ZHLoginSDK.getInstance().getAppInfo();
        params.put("appInfo", appInfo);
        this.execute(params);
    }

    @Override
    protected final PayUtils parseResponse(Object params, String responseObject) throws JSONException {
        PayUtils parsedResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        // On 1000, title and ltitle are required, so getString throws JSONException if either is
        // missing; banner and price are copied only when present.
        if (apiResponse.resultCode == 1000) {
            parsedResult.finished = true;
            HashMap activityInfo = new HashMap();
            activityInfo.put("title", apiResponse.result.getString("title"));
            activityInfo.put("ltitle", apiResponse.result.getString("ltitle"));
            if (apiResponse.result.has("banner")) {
                activityInfo.put("banner", apiResponse.result.getString("banner"));
            }
            if (apiResponse.result.has("price")) {
                activityInfo.put("price", apiResponse.result.getString("price"));
            }
            parsedResult.result = activityInfo;
        } else if (apiResponse.resultCode == 1001) {
            // 1001 keeps the server's own error text, while 1002 substitutes the shared server
            // error message.
            parsedResult.finished = false;
            parsedResult.errorCode = apiResponse.resultCode;
            parsedResult.errorMessage = apiResponse.error;
        } else if (apiResponse.resultCode == 1002) {
            parsedResult.finished = false;
            parsedResult.errorCode = apiResponse.resultCode;
            parsedResult.errorMessage = ErrorMessages.serverErrorMessage;
        }
        // A code other than 1000, 1001 or 1002 matches no branch, so the PayUtils comes back with
        // none of its fields assigned here.
        return parsedResult;
    }
}
