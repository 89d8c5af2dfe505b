/*
 * Reports a usage event with app, device, user, network and screen details. report collects the
 * current SDK state into an argument map and passes it to execute. buildParams turns that map into
 * encrypted values plus a plain action pair. No signature is attached, and the reply is ignored.
 */
package com.privilin.loginplugin.protocols;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.net.UrlConstants;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.ui.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.SystemProperty;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.payPlugin.CryptoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 数据统计协议
 */
public final class DataAnalysisProtocol extends BaseProtocol {

	public DataAnalysisProtocol(Context context) {
		super(UrlConstants.acUrl, context);
	}

	@Override
	protected final TaskResult parseResponse(Object requestData, String content) {
		// The reply is not inspected; an empty TaskResult is returned whatever content holds.
		return new TaskResult();
	}

	/**
	 * The context argument is used only for the network type; the display metrics later use the
	 * protocol's own context.
	 */
	public final void report(String scene, String action, String extraMessage,Context con) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user", ZHLoginSDK.getInstance().getUserInfo());
		map.put("appInfo",  ZHLoginSDK.getInstance().getAppInfo());
		map.put("devInfo",  ZHLoginSDK.getInstance().getDeviceInfo());
		map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		map.put("netType", CryptoUtil.getNetType(con));
		// The time is captured when report is called, as a millisecond string.
		map.put("timeMillis", System.currentTimeMillis()+"");
		map.put("scene", scene);
		map.put("action", action);
		map.put("extraMessage", extraMessage);
		execute(map);
	}

	@Override
	protected final List<NameValuePair> buildParams() {
		
		HashMap<String, Object> map = (HashMap<String, Object>) getArguments();
		// Every key that report puts is read back. appInfo and devInfo must be non-null, while
		// user may be null.
		if (map == null) {
			return null;
		}

		ZHUserInfo user = (ZHUserInfo) map.get("user");
		AppInfo appInfo = (AppInfo) map.get("appInfo");
		DeviceInfo devInfo = (DeviceInfo) map.get("devInfo");
		String channelID = (String) map.get("channelID");
		String netType = (String) map.get("netType");
		String timeMillis = (String) map.get("timeMillis");
		String scene = (String) map.get("scene");
		String action = (String) map.get("action");
		String extraMessage = (String) map.get("extraMessage");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		CryptoUtil.addParam(params, "pix", appInfo.appId);
		CryptoUtil.addParam(params, "ixq", CryptoUtil.getDeviceId(devInfo));
		CryptoUtil.addParam(params, "isp", CryptoUtil.getNetOperator(devInfo));
		CryptoUtil.addParam(params, "cd", "1.1.9");
		CryptoUtil.addParam(params, "md", appInfo.versionName);
		CryptoUtil.addParam(params, "csd", appInfo.packageName);
		CryptoUtil.addParam(params, "uu", devInfo.uuid);
		CryptoUtil.addParamSafe(params, "cl", channelID);
		// A missing user is sent with an empty name and a user id of "0".
		if (user == null) {
			CryptoUtil.addParamSafe(params, "un", "");
		} else {
			CryptoUtil.addParamSafe(params, "un", user.userName);
		}

		if (user == null) {
			CryptoUtil.addParam(params, "mdd", "0");
		} else {
			CryptoUtil.addParam(params, "mdd", user.userId);
		}

		CryptoUtil.addParam(params, "te", netType);
		CryptoUtil.addParam(params, "tsp", timeMillis);
		
		
		CryptoUtil.addParam(params, "sc", scene);
		CryptoUtil.addParam(params, "ac", action);
		CryptoUtil.addParam(params, "ah", extraMessage);
		
		// SystemProperty.get yields null if the property can't be read.
		CryptoUtil.addParam(params, "did", SystemProperty.get("ro.droid4x.did"));
		
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
		DisplayMetrics dm = new DisplayMetrics();  
		display.getMetrics(dm);  
		// The diagonal in inches comes from pixels divided by dots per inch on each axis. For
		// example, 1080x1920 at 480 dpi gives 2.25 by 4.0 inches, and sqrt(5.06+16) ≈ 4.59, so pad
		// is 0.
		double x = Math.pow(dm.widthPixels/dm.xdpi,2);  
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);  
		// 屏幕尺寸  
		double screenInches = Math.sqrt(x+y);
		// 不小于6英寸则为Pad
		if (screenInches >= 6.0) {
			CryptoUtil.addParam(params, "pad", "1");
		} else {
			CryptoUtil.addParam(params,"pad", "0");
		}
		
		// An orientation of 0 sends scd 0; any other value sends 1.
		if(ZHLoginSDK.orientation == 0){
			CryptoUtil.addParam(params,"scd", "0");
		}else{
			CryptoUtil.addParam(params,"scd", "1");
		}
		
		// Encrypted without buildSignedParams, so no signature pair is sent; the action is
		// appended afterwards in plain text.
		List<NameValuePair> encryptedParams = ZHEngyptor.encryptValues(params);
		encryptedParams.add(new BasicNameValuePair("a", "data_analysis"));
		return encryptedParams;
	}

	@Override
	protected final String getTitle() {
		return "数据统计协议";
	}

}
