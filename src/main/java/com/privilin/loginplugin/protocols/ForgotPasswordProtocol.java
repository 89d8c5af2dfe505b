/*
 * Sends a password reset. buildParams takes the account name, verification code, new password, its
 * confirmation and a DeviceInfo from the request map, signs them through ZHEngyptor and appends
 * a=lost_pass. parseResponse turns the reply code into a TaskResult: 1000 succeeds, 1003 gets the
 * local idle-logout message, and every other code keeps the server's error text. No branch
 * attaches data to the result.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 忘记密码
 */
public final class ForgotPasswordProtocol extends BaseProtocol {

    /**
     * Same UrlConstants.acUrl endpoint as the other protocols; the a=lost_pass pair selects the
     * operation.
     */
    public ForgotPasswordProtocol(Context context) {
        super(UrlConstants.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object requestData, String response)
            throws JSONException {
        TaskResult result = new TaskResult();
        // Preset to true, but every branch below assigns success again, so the reply code alone
        // decides it.
        result.success = true;
        /**
         * 处理Json结果
         */
        // 解析原数据
        ProtocolResponse protocolResponse = new ProtocolResponse(response);
        if (protocolResponse.resultCode == 1000) {
            // 重置密码成功
            result.success = true;
        } else if (protocolResponse.resultCode == 1001) {
            // 账号不存在
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // 1001 and the final else branch both pass the server's code and error text through.
            result.errorMessage = protocolResponse.error;
        }else if (protocolResponse.resultCode == 1003) {
            // 被动登出
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // For 1003 the server text is replaced by the local ErrorMessages.idleLogoutMessage.
            result.errorMessage = ErrorMessages.idleLogoutMessage;
        }else {
            // 其它错误
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            result.errorMessage = protocolResponse.error;
        }
        return result;
    }

    @Override
    protected final String getTitle() {
        return "忘记密码";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final List<NameValuePair> buildParams() {
        // A null request map makes buildParams return null rather than a parameter list.
        HashMap<String, Object> data = (HashMap<String, Object>) getRequestData();
        if (data == null) {
            return null;
        }
        // Device fields come first, then the fixed text 1.1.9, then the account fields, all via
        // plain addParam.
        List<NameValuePair> rawParams = new ArrayList<NameValuePair>();

        // 请求参数
        String userName = (String) data.get("userName");
        String pwd2 = (String) data.get("pwd2");
        String devicePassword = (String) data.get("pwd");
        // pwd is sent as the new password and pwd2 as its confirmation; both go out as given, with
        // no comparison here.
        String userVerifier = (String) data.get("code");

        // 设备信息
        DeviceInfo devInfo = (DeviceInfo) data.get("devInfo");
        
        
        // 设备信息
        CryptoUtil.addParam(rawParams, "swp",
                CryptoUtil.describeDevice(devInfo));
        // 屏幕分辨率
        CryptoUtil
                .addParam(rawParams, "po", CryptoUtil.getResolution(devInfo));
        // 海马云台版本
        CryptoUtil.addParam(rawParams, "dv", "1.1.9");
        // 用户账号
        CryptoUtil.addParam(rawParams, "vo", userName);        
        // 验证码
        CryptoUtil.addParam(rawParams, "dd", userVerifier);
        // 密码
        CryptoUtil.addParam(rawParams, "ss", devicePassword);
        // 验证密码
        CryptoUtil.addParam(rawParams, "cc", pwd2);

        // 加密生成sign并且构造请求URL完整参数列表
        List<NameValuePair> params = ZHEngyptor.buildSignedParams(rawParams,
                "xks").toPairs();
        // 添加请求动作
        params.add(new BasicNameValuePair("a", "lost_pass"));

        // The a=lost_pass pair is added after signing, so it is not among the fields given to
        // buildSignedParams.
        return params;
    }
}
