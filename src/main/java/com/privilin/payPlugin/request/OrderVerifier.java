package com.privilin.payPlugin.request;

import android.content.Context;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.request.BaseRequest;
import com.privilin.loginplugin.security.params.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Verifies a recharge order after the client reports payment. The order is looked up with the
 * "gtorder" action (order id and app id, like GetOrderRequest); the request finishes successfully
 * only when the server reports the order as paid (status "1").
 */
public final class OrderVerifier extends BaseRequest {

    public OrderVerifier(Context context) {
        super("https://api.payservice.example/ac.php", context);
    }

    /**
     * The user, amount and pay type stay in the request data; the lookup itself only needs the
     * order id and app id.
     */
    public final void verify(String uid, String token, String appId, String orderid,
            String orderType, String totalAmount, String other, String payType) {
        HashMap params = new HashMap();
        params.put("uid", uid);
        params.put("token", token);
        params.put("appId", appId);
        params.put("orderid", orderid);
        params.put("orderType", orderType);
        params.put("totalAmount", totalAmount);
        params.put("other", other);
        params.put("payType", payType);
        this.execute(params);
    }

    @Override
    protected final List getFiles() {
        HashMap params = (HashMap) this.getRequestData();
        ArrayList infos = new ArrayList();
        PayUtils.addParam(infos, "ef", (String) params.get("orderid"));
        PayUtils.addParam(infos, "gh", (String) params.get("appId"));
        List pairs = ParamEncoder.buildParams(infos, "ik").toPairs();
        pairs.add(new BasicNameValuePair("a", "gtorder"));
        return pairs;
    }

    /**
     * A 1000 whose status is not "1" means the order is not paid yet and is reported as a failure
     * with the server code, so the caller retries. The result is the map of orderid, money and
     * status.
     */
    @Override
    protected final PayUtils parseResponse(Object params, String responseObject) throws JSONException {
        PayUtils verifyResult = new PayUtils();
        String response = ParamEncoder.decrypt(responseObject);
        ProtocolResponse apiResponse = new ProtocolResponse(response);
        if (apiResponse.resultCode == 1000 && apiResponse.result != null) {
            HashMap orderInfo = new HashMap();
            orderInfo.put("orderid", apiResponse.result.getString("orderid"));
            orderInfo.put("money", apiResponse.result.getString("money"));
            orderInfo.put("status", apiResponse.result.getString("status"));
            verifyResult.result = orderInfo;
            verifyResult.finished = "1".equals(orderInfo.get("status"));
            if (!verifyResult.finished) {
                verifyResult.errorCode = apiResponse.resultCode;
                verifyResult.errorMessage = ErrorMessages.noOrderMessage;
            }
        } else if (apiResponse.resultCode == 1002) {
            verifyResult.finished = false;
            verifyResult.errorCode = apiResponse.resultCode;
            verifyResult.errorMessage = ErrorMessages.serverErrorMessage;
        } else if (apiResponse.resultCode == 1003) {
            verifyResult.finished = false;
            verifyResult.errorCode = apiResponse.resultCode;
            verifyResult.errorMessage = ErrorMessages.sessionExpiredMessage;
        } else {
            verifyResult.finished = false;
            verifyResult.errorCode = apiResponse.resultCode;
            verifyResult.errorMessage = apiResponse.error;
        }
        return verifyResult;
    }
}
