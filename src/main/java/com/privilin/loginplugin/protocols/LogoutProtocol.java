/*
 * Sends a logout for one user. buildParams reads userId, appId and token from the request map,
 * adds device info from the ZHLoginSDK singleton, signs the list with ZHEngyptor and appends
 * a=loginout. parseResponse maps the reply code onto a TaskResult: 1000 succeeds, 1002 and 1003
 * get local messages, other codes keep the server text, and the data is always an empty map.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.ZHLoginSDK;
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

public final class LogoutProtocol extends BaseProtocol {

    /**
     * Same UrlConstants.acUrl endpoint; a=loginout selects the operation.
     */
    public LogoutProtocol(Context context) {
        super(UrlConstants.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object requestData, String response)
            throws JSONException {
        TaskResult baseResult = new TaskResult();
    	// Stays empty and is attached after every branch, so result data is never null here.
    	HashMap<String, Object> data = new HashMap<String, Object>();
        /**
         * 处理Json结果
         */
        // 解析原数据
        ProtocolResponse protocolResponse = new ProtocolResponse(response);
        //解析结果
        if(protocolResponse.resultCode == 1000){
        	// Nothing from the reply body is read on success.
        	baseResult.success = true;

        	
        }else if(protocolResponse.resultCode == 1001){
        	baseResult.success = false;
        	baseResult.errorCode = protocolResponse.resultCode;
            // 1001 passes the server's code and error text through.
            baseResult.errorMessage = protocolResponse.error;
        }else if(protocolResponse.resultCode == 1002){
        	//服务器错误
        	baseResult.success = false;
        	baseResult.errorCode = protocolResponse.resultCode;
            // For 1002 the server text is replaced by the local ErrorMessages.serverErrorMessage.
            baseResult.errorMessage = ErrorMessages.serverErrorMessage;
        }else if(protocolResponse.resultCode == 1003){
        	//被动登出,账号长时间无操作
        	baseResult.success = false;
        	baseResult.errorCode = protocolResponse.resultCode;
            // For 1003 the server text is replaced by the local ErrorMessages.idleLogoutMessage.
            baseResult.errorMessage = ErrorMessages.idleLogoutMessage;
        }else{
        	//其他错误
        	baseResult.success = false;
        	baseResult.errorCode = protocolResponse.resultCode;
            // Any other code keeps the server's code and error text.
            baseResult.errorMessage = protocolResponse.error;
        }
        
        
        baseResult.data = data;
        return baseResult;
    }

    @Override
    protected final String getTitle() {
        return "注销账号";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final List<NameValuePair> buildParams() {
    	
    	// The caller must put userId, appId and token into this map as Strings.
    	HashMap<String, Object> data = (HashMap<String, Object>) getRequestData();

        // Only the user id goes through addSecureParam; app id, token, device fields and the fixed
        // text 1.1.9 are plain fields.
        List<NameValuePair> rawParams = new ArrayList<NameValuePair>();
        //设备信息
        DeviceInfo devInfo = ZHLoginSDK.getInstance().getDeviceInfo();
        
        // 用户ID
        CryptoUtil.addSecureParam(rawParams, "pq",
                ((String) data.get("userId")));        
        // APP ID
        CryptoUtil.addParam(rawParams, "vim",
                ((String) data.get("appId")));
        // token
        CryptoUtil.addParam(rawParams, "tcp",
                ((String) data.get("token")));        
        // 设备信息
        CryptoUtil.addParam(rawParams, "aa", CryptoUtil.describeDevice(devInfo));
        // 分辨率
        CryptoUtil.addParam(rawParams, "ss", CryptoUtil.getResolution(devInfo));
        // 海马云台版本
        CryptoUtil.addParam(rawParams, "vs", "1.1.9");
    	
    	// Signed with its own key string, as each protocol here passes a different one to
    	// buildSignedParams.
    	List<NameValuePair> params = ZHEngyptor.buildSignedParams(rawParams,
                "sm").toPairs();
    	
    	
    	 // 添加请求动作
        params.add(new BasicNameValuePair("a", "loginout"));

        // The a=loginout pair is added after signing, so it is not among the fields given to
        // buildSignedParams.
        return params;
    }
    
    
}
