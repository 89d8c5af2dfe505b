/*
 * Performs account login. login() snapshots user, password, app, device, channel, network type and
 * time into a request map and calls execute; buildParams reads that map back into signed fields
 * plus a separately encrypted did value and a=loginin. parseResponse updates, in place, the
 * ZHUserInfo stored under "user". On 1000 it fills name, id, token, money, levels, flags and
 * messages into that object, stores the token in the SDK token holder and broadcasts the parsed
 * messages. Failure codes map to TaskResult errors, with 1002 and 1003 replaced by local messages.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.CryptoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public final class LoginProtocol extends BaseProtocol {

    /**
     * Same UrlConstants.acUrl endpoint; a=loginin added in buildParams selects the operation.
     */
    public LoginProtocol(Context context) {
        super(UrlConstants.acUrl, context);
    }

    @Override
    protected final TaskResult parseResponse(Object requestData, String response)
            throws JSONException {
        TaskResult result = new TaskResult();
        // 传进来的参数data
        HashMap<String, Object> data = (HashMap<String, Object>) requestData;
        result.success = true;
        // The ZHUserInfo passed to login() is changed in place and returned as result data, so the
        // caller's object sees every update.
        ZHUserInfo userInfo = (ZHUserInfo) data.get("user");
        // Reset before the code is checked, so secureLevel is 0 after any failure and also after
        // success when levelid is absent.
        userInfo.secureLevel = 0;
        
		// Broadcast after a 1000 reply; it stays empty when the reply has no result or no
		// message_infos.
		List<ZHMessageInfo> messageInfos= new ArrayList<ZHMessageInfo>();

        /**
         * 处理Json结果
         */
        // 解析原数据
        ProtocolResponse protocolResponse = new ProtocolResponse(response);
        if (protocolResponse.resultCode == 1000) {
            result.success = true;
            // A 1000 reply without a result object still succeeds and still broadcasts an empty
            // list, with userInfo unchanged apart from secureLevel.
            if (protocolResponse.result != null) {
            	if (protocolResponse.result.has("loginname")) {
                	// The server's loginname replaces userName whenever it is present.
                	userInfo.userName = protocolResponse.result.getString("loginname");
                	// 游客登录没有输入的用户名, 用服务器返回的名字
                	if (userInfo.localUserName == null)
                		userInfo.localUserName = userInfo.userName;
                }
                if (protocolResponse.result.has("mid")) {
                	// mid becomes userId, which uid copies further down.
                	userInfo.userId = protocolResponse.result.getString("mid");
                }

                // 从缓存的记录中获取上次聊天时间等信息
                UserRecordStore userRecordStore = UserRecordStore.getInstance();
                // The cached lookup runs after loginname is applied, so it uses the name already
                // on userInfo; only dialog time and acRed are copied from the cached record.
                ZHUserInfo user = userRecordStore.getUser(userInfo.getUserName());
                if (user != null) {
                	userInfo.setDialogTime(user.getDialogTime());
                	userInfo.setAcRed(user.getAcRed());
                }

                // token is read without a has() check, so a missing token throws JSONException and
                // ends the parse after the earlier fields were already written to userInfo.
                ZHLoginSDK.getInstance().getTokenHolder().setToken(protocolResponse.result.getString("token"));
                // The pay requests read the id and the token from the user info (uid, token)
                userInfo.uid = userInfo.userId;
                // Read back from the holder right after setting it, so userInfo.token equals the
                // held token.
                userInfo.token = ZHLoginSDK.getInstance().getTokenHolder().getToken();
                if (protocolResponse.result.has("money")) {
                	// money arrives as a double and is narrowed to float, so e.g. 12.345 is kept
                	// as the nearest float value.
                	userInfo.setPrivilinMoney((float) protocolResponse.result.getDouble("money"));
                }
                if(protocolResponse.result.has("levelid")){
                	userInfo.secureLevel = protocolResponse.result.getInt("levelid");
                }
                if(protocolResponse.result.has("viplevel")){
                	userInfo.setViplevel(protocolResponse.result.getString("viplevel"));
                }
                if(protocolResponse.result.has("upneedmoney")){
                	userInfo.setUpneedmoney(protocolResponse.result.getString("upneedmoney"));
                }
                if(protocolResponse.result.has("levelneedmoney")){
                	userInfo.setLevelneedmoney(protocolResponse.result.getString("levelneedmoney"));
                }
                if(protocolResponse.result.has("vtoken")){
                	// vtoken is kept as loginToken, separate from the token placed in the holder.
                	userInfo.loginToken = protocolResponse.result.getString("vtoken");
                }
                //是否支持海马币
                if(protocolResponse.result.has("is_support_haimabi")){
                	// Sets the flag on the userInfo passed in; any value other than 1 turns it
                	// off, and a missing key leaves the earlier value.
                	if(protocolResponse.result.getInt("is_support_haimabi")==1){
                		userInfo.isSupportPrivilinCoin = true;
                	}else{
                		userInfo.isSupportPrivilinCoin = false;
                	}
                }
                if(protocolResponse.result.has("unread_message_num")){
					userInfo.setMessageTotalNum(protocolResponse.result.getInt("unread_message_num"));
				}
                if(protocolResponse.result.has("nickname")){
					userInfo.setNickName(protocolResponse.result.getString("nickname"));
				}
				if(protocolResponse.result.has("ali_no_pwd_auth")){
					userInfo.setAliNoPwdAuth(protocolResponse.result.getString("ali_no_pwd_auth"));
				}
                // The auth message is parsed only when getAliNoPwdAuth() returns exactly "0" and
                // the message object is present; the unbraced nested if makes both conditions
                // required.
                if("0".equals(userInfo.getAliNoPwdAuth()))
                if(protocolResponse.result.has("ali_no_pwd_auth_message")){
                	// Inside the message object title and content are optional and left unset when
                	// missing.
                	JSONObject jsonObject=protocolResponse.result.getJSONObject("ali_no_pwd_auth_message");
	                AuthMessage authMessage=new AuthMessage();
	                if(jsonObject.has("title"))
	                authMessage.setTitle(jsonObject.getString("title"));
	                
	                if(jsonObject.has("content"))
	                authMessage.setContent(jsonObject.getString("content"));
	                userInfo.setAuthMessage(authMessage);
                }
                if(protocolResponse.result.has("message_infos")){
                	JSONArray jsonArray=protocolResponse.result.getJSONArray("message_infos");
                	for(int i=0;i<jsonArray.length();i++){
                		// Same per-element mapping as the start-up reply: each field is set only
                		// when its key exists, and elements keep server order.
                		ZHMessageInfo messageInfo=new ZHMessageInfo();
                		if(jsonArray.getJSONObject(i).has("id")){
                			messageInfo.setId(jsonArray.getJSONObject(i).getInt("id"));
                    	}
                    	if(jsonArray.getJSONObject(i).has("type")){
                    		messageInfo.setType(jsonArray.getJSONObject(i).getInt("type"));
                    	}
                    	if(jsonArray.getJSONObject(i).has("push_time")){
                    		messageInfo.setPushTime(jsonArray.getJSONObject(i).getLong("push_time"));
                    	}
                    	if(jsonArray.getJSONObject(i).has("image_and_text_message")){
                    		ImageAndTextMessage imageAndTextMessage=new ImageAndTextMessage();
                    		JSONObject imageAndTextMessageObject=jsonArray.getJSONObject(i).getJSONObject("image_and_text_message");
                    		if(imageAndTextMessageObject.has("id")){
                    			imageAndTextMessage.setId(imageAndTextMessageObject.getString("id"));
                        	}
                        	if(imageAndTextMessageObject.has("title")){
                        		imageAndTextMessage.setTitle(imageAndTextMessageObject.getString("title"));
                        	}
                        	if(imageAndTextMessageObject.has("content")){
                        		imageAndTextMessage.setContent(imageAndTextMessageObject.getString("content"));
                        	}
                        	if(imageAndTextMessageObject.has("display_type")){
                        		// display_type is read as text and converted with
                        		// Integer.parseInt, so a non-numeric value throws
                        		// NumberFormatException instead of JSONException.
                        		imageAndTextMessage.setDisplayType(Integer.parseInt(imageAndTextMessageObject.getString("display_type")));
                        	}
                        	if(imageAndTextMessageObject.has("vertical_picture_url")){
                        		imageAndTextMessage.setvPictrueUrl(imageAndTextMessageObject.getString("vertical_picture_url"));
                        	}
                        	if(imageAndTextMessageObject.has("horizontal_picture_url")){
                        		imageAndTextMessage.sethPictrueUrl(imageAndTextMessageObject.getString("horizontal_picture_url"));
                        	}
                        	if(imageAndTextMessageObject.has("click_url")){
                        		imageAndTextMessage.setClickUrl(imageAndTextMessageObject.getString("click_url"));
                        	}
                        	if(imageAndTextMessageObject.has("click_type")){
                        		imageAndTextMessage.setClickType(imageAndTextMessageObject.getString("click_type"));
                        	}
                        	messageInfo.setImageAndTextMessage(imageAndTextMessage);
                    	}
                    	messageInfos.add(messageInfo);
                	}
                }
            }
            // Action is the app package name plus ".message"; it is sent on every 1000 reply, even
            // with an empty list.
            Intent receiverIntent = new Intent();
			receiverIntent.setAction(context.getPackageName()+".message");
			Bundle bundle = new Bundle();
			// The ArrayList is cast to Serializable so it can travel in the Bundle.
			bundle.putSerializable("messageInfos", (Serializable) messageInfos);
			receiverIntent.putExtras(bundle);
			context.sendBroadcast(receiverIntent);
            // Result data is the same userInfo object, not a copy.
            result.data = userInfo;
        } else if (protocolResponse.resultCode == 1001) {
            // 账号不存在
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // 1001 passes the server's code and error text through.
            result.errorMessage = protocolResponse.error;
        } else if (protocolResponse.resultCode == 1002) {
            // 服务器错误
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // For 1002 the server text is replaced by the local ErrorMessages.serverErrorMessage.
            result.errorMessage = ErrorMessages.serverErrorMessage;
        }else if (protocolResponse.resultCode == 1003) {
            // 被动登出,账号长时间未使用自动退出的提示
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // For 1003 the server text is replaced by the local ErrorMessages.idleLogoutMessage.
            result.errorMessage = ErrorMessages.idleLogoutMessage;
        }else {
            // 其它错误
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // Any other code keeps the server's code and error text.
            result.errorMessage = protocolResponse.error;
        }
        return result;
    }

    @Override
    protected final String getTitle() {
        return "登录";
    }

    /**
     * Fills the request map with exactly the keys buildParams reads back and then calls execute;
     * the time is captured here, so it reflects when login() ran.
     */
    public final void login(ZHUserInfo user, String password) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("user", user);
        data.put("pwd", password);
        data.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
        data.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
        data.put("channelID", ZHLoginSDK.getInstance().getChannelId());
        // Network type is taken from the context at call time, as a String.
        data.put("netType", CryptoUtil.getNetType(context));
        data.put("timeMillis", System.currentTimeMillis() + "");
        execute(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final List<NameValuePair> buildParams() {
        // A null request map makes buildParams return null rather than a parameter list.
        HashMap<String, Object> data = (HashMap<String, Object>) getRequestData();
        if (data == null) {
            return null;
        }
        // 账号
        ZHUserInfo user = (ZHUserInfo) data.get("user");
        // 密码
        String password = (String) data.get("pwd");
        // 应用程序信息
        AppInfo appInfo = (AppInfo) data.get("appInfo");
        // 设备信息
        DeviceInfo devInfo = (DeviceInfo) data.get("devInfo");
        // 渠道标示
        String channelId = (String) data.get("channelID");
        // 网络信息
        String netType = (String) data.get("netType");
        // 当前时间
        String timeMillis = (String) data.get("timeMillis");

        // Read from the SDK holder at build time, before this login's reply can replace it, so the
        // request carries whatever token was held earlier.
        String token = ZHLoginSDK.getInstance().getTokenHolder().getToken();
        // Account, password, channel and token go through addSecureParam; the other fields are
        // plain, with md5 holding the fixed text 1.1.9.
        List<NameValuePair> rawParams = new ArrayList<NameValuePair>();

        // 用户帐号
        CryptoUtil
                .addSecureParam(rawParams, "e2", user.localUserName);
        // 用户密码
        CryptoUtil.addSecureParam(rawParams,
                "3h", password);
        // 应用ID
        CryptoUtil.addParam(rawParams, "css",
                appInfo.appId);
        // 设备信息
        CryptoUtil.addParam(rawParams, "js",
                CryptoUtil.describeDevice(devInfo));
        // 分辨率
        CryptoUtil.addParam(rawParams, "div",
                CryptoUtil.getResolution(devInfo));
        // 海马云台版本
        CryptoUtil.addParam(rawParams, "md5", "1.1.9");
        // 海马云台内部版本
        CryptoUtil.addParam(rawParams, "xmd", appInfo.versionName);
        // 应用包名
        CryptoUtil.addParam(rawParams, "vs",
                appInfo.packageName);
        // deviceSsp is read straight from the DeviceInfo in the request map.
        CryptoUtil.addParam(rawParams, "ssp",
                devInfo.deviceSsp);
		 // 渠道标示
        CryptoUtil.addSecureParam(rawParams, "cl",
                channelId);        
        // TOKEN
        CryptoUtil.addSecureParam(rawParams, "tt", token);
        // 网络信息
        CryptoUtil.addParam(rawParams, "te", netType);
        // 当前时间
        CryptoUtil.addParam(rawParams, "tsp",
                timeMillis);
        // 加密生成sign并且构造请求URL完整参数列表
        List<NameValuePair> params = ZHEngyptor.buildSignedParams(rawParams,
                "skm").toPairs();
        // did is built in its own list and passed through encryptValues after signing, so it is
        // not part of the signed field set.
        List<NameValuePair> did = new ArrayList<NameValuePair>();
        
     // 获取did
        CryptoUtil.addParam(did, "did",com.privilin.loginplugin.encrypt.util.SystemProperty.get("ro.droid4x.did"));
        // The value comes from a system property read through SystemProperty.get.
        params.addAll( ZHEngyptor.encryptValues(did));
        // 添加请求动作
        params.add(new BasicNameValuePair("a", "loginin"));
       
      

        
        // Order of the final list: signed fields, then the encrypted did, then a=loginin.
        return params;
    }

}
