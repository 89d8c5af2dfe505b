/*
 * Submits a coin-consumption order that binds a recharge order to Alipay, using action
 * "alipay_sign_order". submitOrder hands the caller's map to execute, and buildParams reads the
 * same keys back through getParams to build a list signed with "rj" as the key name. parseResponse
 * maps reply codes into a TaskResult: 1000 succeeds, 1001 may carry the special code 5, 1010
 * becomes CODE_108, and 1003 logs the user out through a ReLoginPrompt posted to the main thread.
 * reLoginDialog is shared with ReLoginPrompt, which creates and shows it, and
 * ReLoginClickListener, which dismisses it.
 */
package com.privilin.payPlugin.protocol;

import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.errorcodes.ErrorCodes;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.protocols.BaseProtocol;
import com.privilin.loginplugin.protocols.ProtocolResponse;
import com.privilin.loginplugin.views.TipDialog;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 用户充值绑定充值订单到支付宝的协议。
 */
public final class AlipaySignOrderProtocol extends BaseProtocol {
    /**
     * Null until the first 1003 reply. ReLoginPrompt then creates it once and reuses it on later
     * prompts.
     */
    TipDialog reLoginDialog;

    public AlipaySignOrderProtocol(Context ctx) {
        super(UrlConstants.acUrl, ctx);
    }

    @Override
    protected final TaskResult parseResponse(Object parent, String response)
            throws JSONException {
        TaskResult taskResult = new TaskResult();
        ProtocolResponse output = new ProtocolResponse(response);
        if (output.resultCode == 1000) {
            taskResult.success = true;

        } else if (output.resultCode == 1001) {
            taskResult.success = false;
            // A result object given with 1001 must hold a "result" string; getString throws
            // JSONException otherwise, and that leaves this method.
            if (output.result != null && output.result.getString("result").equals("5")) {
                // Example: a 1001 reply whose result holds "result":"5" yields errorCode 5 instead
                // of 1001. The message still comes from output.error.
                taskResult.errorCode = 5;
            } else {
                taskResult.errorCode = output.resultCode;
            }
            taskResult.errorMessage = output.error;
        } else if (output.resultCode == 1002) {
            taskResult.success = false;
            taskResult.errorCode = output.resultCode;
            taskResult.errorMessage = ErrorMessages.serverErrorMessage;
        } else if (output.resultCode == 1003) {
            taskResult.success = false;
            taskResult.errorCode = output.resultCode;
            taskResult.errorMessage = ErrorMessages.idleLogoutMessage;
            // The prompt works on a dialog, so it is posted to a Handler on the context's main
            // looper instead of running on the thread that parses the response.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new ReLoginPrompt(this));
        } else if(output.resultCode == 1010){
            taskResult.success = false;
            // 1010 is reported under ErrorCodes.CODE_108 instead of its own value, together with
            // the server's error text.
            taskResult.errorCode = ErrorCodes.CODE_108;
            taskResult.errorMessage = output.error;
        } else {
            // Every unlisted code also fails, keeping the raw code and the server's error text.
            taskResult.success = false;
            taskResult.errorCode = output.resultCode;
            taskResult.errorMessage = output.error;
        }
        return taskResult;
    }

    @Override
    protected final List buildParams() {
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) getParams();
        // Each value is cast as read, so a value of the wrong type throws ClassCastException.
        // "devInfo" must be a DeviceInfo, and every other key a String.
        String userName = (String) (map.get("userName"));

        String consumeCoins = (String) map.get("consumeCoins");
        String goodName = (String) map.get("goodName");
        String goodDescription = (String) map.get("goodDes");
        String packageName = (String) map.get("other");
        String appId = (String) map.get("appId");
        String orderNo = (String) map.get("user_orderid");
        DeviceInfo device = (DeviceInfo) map.get("devInfo");
        String channelCode = (String) map.get("channelID");
        String userParam = (String) map.get("userParam");
        String token = (String) map.get("token");
        String password = (String) map.get("password");

        List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        // Only the user name, password, userParam and channel code go through putEncrypted; the
        // short keys are the names the server reads.
        CryptoUtil.putEncrypted(requestParams, "yx", userName);
        // 支付密码(payWithPassword), 字段名与xorder_consume相同; 没有时不上送
        CryptoUtil.putEncrypted(requestParams, "hn", password);
        CryptoUtil.put(requestParams, "zc", token);
        CryptoUtil.put(requestParams, "cc", orderNo);
        CryptoUtil.put(requestParams, "mm", consumeCoins);
        CryptoUtil.put(requestParams, "sw", goodName);
        CryptoUtil.put(requestParams, "an", goodDescription);
        CryptoUtil.put(requestParams, "md", packageName);
        CryptoUtil.put(requestParams, "wb", appId);
        // "div" and "fc" are both derived by CryptoUtil from the same DeviceInfo taken from the
        // map.
        CryptoUtil.put(requestParams, "div", CryptoUtil.computeDiv(device));
        CryptoUtil.put(requestParams, "fc", CryptoUtil.computeFc(device));
        CryptoUtil.putEncrypted(requestParams, "up", userParam);
        CryptoUtil.putEncrypted(requestParams, "cl", channelCode);
        CryptoUtil.put(requestParams, "wca", "1.1.9");
        List<NameValuePair> encryptedParams = ZHEngyptor.buildSignedParams(requestParams, "rj").toPairs();
        // The action pair is added after signing, so it is outside the "rj" signature.
        encryptedParams.add(new BasicNameValuePair("a", "alipay_sign_order"));
        return encryptedParams;
    }

    /**
     * 提交海马币消费订单, params的键见buildParams
     */
    public final void submitOrder(HashMap<String, Object> params) {
        // The keys read by buildParams are userName, password, token, user_orderid, consumeCoins,
        // goodName, goodDes, other, appId, devInfo, userParam and channelID.
        execute(params);
    }

    @Override
    protected final String getDescription() {
        return "消费";
    }

}
