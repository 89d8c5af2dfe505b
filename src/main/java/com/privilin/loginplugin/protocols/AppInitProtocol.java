/*
 * Builds and parses the SDK start-up request. buildParams collects package, test flag, channel,
 * device and app fields from the ZHLoginSDK singleton, signs them through ZHEngyptor and appends
 * the action init_sdk. parseResponse turns a 1000 reply into a flat map of update, contact,
 * activity, tourist-login, pay-type and message data. Both methods read the same request map,
 * which must hold a Boolean under isTestMode. Parsing also writes shared state: the coin-support
 * flag on the ZHUserInfo singleton and the pay-type list handed to PayType.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.errorcodes.ErrorMessages;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序初始化
 *
 */
public final class AppInitProtocol extends BaseProtocol {

    /**
     * Posts to the shared UrlConstants.acUrl endpoint; the a=init_sdk pair added in buildParams is
     * what selects this operation on that URL.
     */
    public AppInitProtocol(Context context) {
        super(UrlConstants.acUrl, context);
    }

    // 初始化返回的数据
    @Override
    protected final TaskResult parseResponse(Object requestData, String response)
            throws JSONException {
        // Starts from default fields; every branch below sets success and errorCode or data, and
        // only the 1000 branch sets data.
        TaskResult result = new TaskResult();
        // 传进来的参数data
        HashMap<String, Object> data = (HashMap<String, Object>) requestData;
        // Filled from pay_types and handed to PayType; when the key is absent it stays empty and
        // PayType is not called at all.
        List<Map<String, String>> payTypes = new ArrayList<Map<String, String>>();
        // Echoed back unchanged into the result map. The request map must hold a Boolean here,
        // since unboxing a missing entry throws NullPointerException.
        boolean isTestMode = (Boolean) data.get("isTestMode");
        // One entry per message_infos element, kept in server order; it stays empty when the key
        // is missing.
        List<ZHMessageInfo> messageInfos = new ArrayList<ZHMessageInfo>();
        /**
         * 处理Json结果
         */
        // 解析原数据
        ProtocolResponse protocolResponse = new ProtocolResponse(response);
        // Only code 1000 is parsed into data; every optional key below falls back to the default
        // set just after when it is missing.
        if (protocolResponse.resultCode == 1000) {
        	// Defaults reported when a key is absent: false for the flags, an empty string for
        	// version, and null for every other field.
        	boolean is_force_update = false;
        	boolean is_data_exsit = false;
        	String app_webview_url = null;
        	String app_version = "";
        	String app_upgrade_info = null;
        	String phone = null;
        	String pay_custom_service = null;
        	String sphone = null;
        	String activityContent = null;
        	String activityTitle = null;
        	String activityUrl = null;
        	boolean isShowTouristLogin=false;
        	
            // Keys are checked with has() so a missing one keeps its default, but a present key of
            // the wrong type still makes getString or getInt throw JSONException, which
            // parseResponse declares.
            JSONObject jsonObject = protocolResponse.result;
                if (jsonObject.has("forced_up")) {
                    // Only the text "1" forces an update; a numeric 1 also reads as "1" through
                    // getString, while "0", "" or "true" leave it false.
                    is_force_update = jsonObject.getString("forced_up").equals("1");
                }
                if (jsonObject.has("info")) {
                	// getString renders a JSON null as the text null, so this check skips both a
                	// null and an empty info value; anything else is treated as an object below.
                	String ver=jsonObject.getString("info");
                	if(ver.equals("null")||"".equals(ver)){
                		
                	}else{
                    JSONObject subJsonObject = (JSONObject) jsonObject
                            .get("info");
                    // "version" alone decides whether upgrade data exists, and only then is the
                    // whole "info" object kept as text under "clientData". "app_webview_url" may be
                    // absent in both branches.
                    if (subJsonObject.has("version")) {
                    	is_data_exsit=true;
                    	// optString with a null fallback keeps app_webview_url null, not an empty
                    	// string, when the key is missing.
                    	app_webview_url = subJsonObject.optString("app_webview_url", null);
                    	app_version = subJsonObject.getString("version");
                    	app_upgrade_info = subJsonObject.toString();
                    }else{
                    	app_webview_url = subJsonObject.optString("app_webview_url", null);
                    }
                		
                	}
                }
                
                if (jsonObject.has("phone")) {
                	phone = jsonObject.getString("phone");
                }
                if (jsonObject.has("pay_custom_service")) {
                	pay_custom_service = jsonObject.getString("pay_custom_service");
                }
                if (jsonObject.has("sphone")) {
                	sphone = jsonObject.getString("sphone");
                }
              //游客按钮是否显示
                if(jsonObject.has("show_g_btn")){
                	// Any value other than 1, such as 0 or 2, leaves the tourist button hidden.
                	if(jsonObject.getInt("show_g_btn")==1){
                		isShowTouristLogin=true;
                	}
                }
              //是否支持海马币
                if(jsonObject.has("is_support_haimabi")){
                	if(jsonObject.getInt("is_support_haimabi")==1){
                		// Writes the ZHUserInfo singleton, so the flag outlives this result; with
                		// the key absent the earlier singleton value is kept and reported below.
                		ZHUserInfo.getInstance().isSupportPrivilinCoin = true;
                	}else{
                		ZHUserInfo.getInstance().isSupportPrivilinCoin = false;
                	}
                }
                if(jsonObject.has("pay_types")){
                	JSONArray payTypeArray=jsonObject.getJSONArray("pay_types");
                	for(int i=0;i<payTypeArray.length();i++){
                		// Each entry holds only the keys present in that element; absent id, name,
                		// desc, limit or display are simply not put.
                		Map<String, String> payType=new HashMap<String, String>();
                		if(payTypeArray.getJSONObject(i).has("id")){
                    		payType.put("id", payTypeArray.getJSONObject(i).getString("id"));
                    	}
                    	if(payTypeArray.getJSONObject(i).has("name")){
                    		payType.put("name", payTypeArray.getJSONObject(i).getString("name"));
                    	}
                    	if(payTypeArray.getJSONObject(i).has("desc")){
                    		payType.put("desc", payTypeArray.getJSONObject(i).getString("desc"));
                    	}
                    	if(payTypeArray.getJSONObject(i).has("limit")){
                    		// limit is read as an integer and stored as its decimal text, e.g. 500
                    		// becomes "500"; a non-numeric limit throws JSONException and ends the
                    		// parse.
                    		payType.put("limit",payTypeArray.getJSONObject(i).getInt("limit")+"");
                    	}
                    	if(payTypeArray.getJSONObject(i).has("display")){
                    		payType.put("display",payTypeArray.getJSONObject(i).getString("display") );
                        }
                    	// Entries keep the server's order, including entries that ended up with no
                    	// keys.
                    	payTypes.add(payType);
                	}
                    //保存支付方式列表
                	PayType.initPayOrRechargeType(payTypes);
                }
                if(jsonObject.has("activity")){
                	// Once activity is present, content, title and url are all required: getString
                	// throws JSONException on any missing one, failing the whole parse.
                	JSONObject activity=jsonObject.getJSONObject("activity");
                	activityContent = activity.getString("content");
                	activityTitle=activity.getString("title");
                	activityUrl=activity.getString("url");
                }
                if(jsonObject.has("message_infos")){
                	JSONArray jsonArray=jsonObject.getJSONArray("message_infos");
                	for(int i=0;i<jsonArray.length();i++){
                		// Message fields are set only when their key exists, so unset ones keep
                		// the ZHMessageInfo defaults.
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
                    		// The nested image-and-text part is built and attached only when the
                    		// element carries image_and_text_message.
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
                        		// display_type goes through getInt, so a numeric string such as
                        		// "2" is also accepted here.
                        		imageAndTextMessage.setDisplayType(imageAndTextMessageObject.getInt("display_type"));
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
            // From here the map is filled in one go; keys always appear, with null values where
            // nothing was parsed.
            result.success = true;
            HashMap<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("isForceUpdate", is_force_update);
            resultMap.put("isTestMode", isTestMode);
            resultMap
                    .put("isDataExsit", is_data_exsit);
            resultMap
                    .put("app_webview_url", app_webview_url);
            resultMap
            		.put("version", app_version);
            resultMap
            .put("clientData", app_upgrade_info);
            resultMap.put("phone", phone);
            resultMap.put("pay_custom_service", pay_custom_service);
            // The sphone value is exposed under regPhone, so readers of the map must use that key.
            resultMap.put("regPhone", sphone);
            // The three activity keys are all null when the reply has no activity object.
            resultMap.put("title", activityTitle);
            resultMap.put("url", activityUrl);
            resultMap.put("content", activityContent);
            resultMap.put("isShowTouristLogin", isShowTouristLogin);
            // Reads the singleton back, so this shows either the value just parsed or whatever was
            // set before this reply.
            resultMap.put("isSupportPrivilinCoin", ZHUserInfo.getInstance().isSupportPrivilinCoin);
            // Always 0 in this result; no unread count is parsed from this reply.
            resultMap.put("messageTotalNum", 0);
            resultMap.put("messageInfos", messageInfos);
            result.data = resultMap;
        } else if (protocolResponse.resultCode == 1001) {
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // 1001 passes the server's error text through unchanged, as the final else branch
            // does.
            result.errorMessage = protocolResponse.error;
        } else if (protocolResponse.resultCode == 1002) {
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // For 1002 the server text is replaced by the local ErrorMessages.serverErrorMessage.
            result.errorMessage = ErrorMessages.serverErrorMessage;
        } else {
            result.success = false;
            result.errorCode = protocolResponse.resultCode;
            // Any other code keeps both the server's code and its error text.
            result.errorMessage = protocolResponse.error;
        }
        return result;
    }

    // 构造请求参数
    @SuppressWarnings("unchecked")
    @Override
    protected final List<NameValuePair> buildParams() {
        // The request map given to this protocol; when it is null buildParams returns null instead
        // of a parameter list.
        HashMap<String, Object> data = (HashMap<String, Object>) getRequestData();
        if (data == null) {
            return null;
        }
        
        // App, device and channel data come from the ZHLoginSDK singleton, not the request map;
        // only isTestMode is taken from the request.
        AppInfo appInfo = ZHLoginSDK.getInstance().getAppInfo();

        DeviceInfo devInfo = ZHLoginSDK.getInstance().getDeviceInfo();

        String channelId = ZHLoginSDK.getInstance().getChannelId();
        // Same Boolean precondition as in parseResponse; the flag is sent as the text true or
        // false.
        boolean isTestMode = (Boolean) data.get("isTestMode");

        // Fields are added in a fixed order and that list is handed to buildSignedParams; only the
        // channel id goes through addSecureParam, the rest through addParam.
        List<NameValuePair> rawParams = new ArrayList<NameValuePair>();

        // 项目包名
        CryptoUtil.addParam(rawParams, "xx",
                appInfo.packageName);
        // 是否为测试版
        CryptoUtil.addParam(rawParams, "st", isTestMode + "");
        // 渠道标示
        CryptoUtil
                .addSecureParam(rawParams, "ed", channelId);

        // 设备信息
        CryptoUtil.addParam(rawParams, "gh",
                CryptoUtil.describeDevice(devInfo));
        // 分辨率
        CryptoUtil.addParam(rawParams, "dr",
                CryptoUtil.getResolution(devInfo));
        // 海马云台版本号
        CryptoUtil.addParam(rawParams, "vr",
                appInfo.versionName);
        // sq and op are sent as empty strings, and tt carries the fixed text 1.1.9 next to
        // appInfo.versionName in vr.
        CryptoUtil.addParam(rawParams, "sq",
                "");
        // 海马云台版本
        CryptoUtil.addParam(rawParams, "tt", "1.1.9");
        // 操作码
        CryptoUtil.addParam(rawParams, "op", "");
        // APP ID
        CryptoUtil.addParam(rawParams, "lk", appInfo.appId);
        
        // 加密生成sign并且构造请求URL完整参数列表
        List<NameValuePair> params = ZHEngyptor.buildSignedParams(rawParams,
                "dkl").toPairs();
        // 添加请求动作
        params.add(new BasicNameValuePair("a", "init_sdk"));
        // The a=init_sdk pair is added after buildSignedParams returns, so it is not among the
        // fields passed in for signing.
        return params;
    }
    
    @Override
    protected final String getTitle() {
        return "应用程序初始化";
    }

}
