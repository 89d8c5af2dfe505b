/*
 * Mutable holder for one user's account data. getInstance hands out one lazily created shared
 * object, while getNewInstance and jsonObject2Object build independent ones. toJsonObject and
 * jsonObject2Object round-trip only uid, userId, userName, localUserName, secureLevel,
 * privilinMoney, dialogTime and acRed; the tokens, VIP, message, red-dot and voucher fields are
 * not stored and come back as null or 0.
 */
package com.privilin.loginplugin;

import com.privilin.lib.Utils.SdkLog;
import com.privilin.loginplugin.bean.AuthMessage;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户信息. getInstance()为当前登录用户共用的实例, getNewInstance()每次新建.
 * 用户记录(UserRecordStore)用toJsonObject/jsonObject2Object存取.
 */
public class ZHUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first getInstance call under the class lock and reused afterwards.
	 */
	private static ZHUserInfo instance;

	public String uid;
	public String userId;
	public String userName;
	public String localUserName;
	public String token;
	public String loginToken;
	/** 安全等级, 0为游客 */
	public int secureLevel;
	public boolean isSupportPrivilinCoin;

	private float privilinMoney;
	private long dialogTime;
	private int acRed;
	private String aliNoPwdAuth;
	private AuthMessage authMessage;
	private String viplevel;
	private String upneedmoney;
	private String levelneedmoney;
	private String nickName;
	private int messageTotalNum;
	private int rechargeRed;
	private int vipRedRound;
	private int voucherNum;

	public static synchronized ZHUserInfo getInstance() {
		if (instance == null) {
			instance = new ZHUserInfo();
		}
		return instance;
	}

	public static ZHUserInfo getNewInstance() {
		return new ZHUserInfo();
	}

	public String getUid() {
		return uid;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getLocalUserName() {
		return localUserName;
	}

	public String getToken() {
		return token;
	}

	public boolean isSupportPrivilinCoin() {
		return isSupportPrivilinCoin;
	}

	public float getPrivilinMoney() {
		return privilinMoney;
	}

	public void setPrivilinMoney(float privilinMoney) {
		this.privilinMoney = privilinMoney;
	}

	public int getSecureLevel() {
		return secureLevel;
	}

	public void setSecureLevel(int secureLevel) {
		this.secureLevel = secureLevel;
	}

	public long getDialogTime() {
		return dialogTime;
	}

	public void setDialogTime(long dialogTime) {
		this.dialogTime = dialogTime;
	}

	public int getAcRed() {
		return acRed;
	}

	public void setAcRed(int acRed) {
		this.acRed = acRed;
	}

	public String getAliNoPwdAuth() {
		return aliNoPwdAuth;
	}

	public void setAliNoPwdAuth(String aliNoPwdAuth) {
		this.aliNoPwdAuth = aliNoPwdAuth;
	}

	public AuthMessage getAuthMessage() {
		return authMessage;
	}

	public void setAuthMessage(AuthMessage authMessage) {
		this.authMessage = authMessage;
	}

	public void setViplevel(String viplevel) {
		this.viplevel = viplevel;
	}

	public void setUpneedmoney(String upneedmoney) {
		this.upneedmoney = upneedmoney;
	}

	public void setLevelneedmoney(String levelneedmoney) {
		this.levelneedmoney = levelneedmoney;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setMessageTotalNum(int messageTotalNum) {
		this.messageTotalNum = messageTotalNum;
	}

	public int getRechargeRed() {
		return rechargeRed;
	}

	public int getVipRedRound() {
		return vipRedRound;
	}

	public int getVoucherNum() {
		return voucherNum;
	}

	/**
	 * 转成用户记录里的一条JSON
	 */
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// org.json drops a key whose value is null, so null strings are simply absent and read
			// back as null.
			object.put("uid", uid);
			object.put("userId", userId);
			object.put("userName", userName);
			object.put("localUserName", localUserName);
			object.put("secureLevel", secureLevel);
			// Stored as a double: 0.1f becomes 0.10000000149011612 in the JSON, and the float cast
			// on reading restores 0.1f.
			object.put("privilinMoney", (double) privilinMoney);
			object.put("dialogTime", dialogTime);
			object.put("acRed", acRed);
		} catch (Exception e) {
			SdkLog.error("用户信息转换成JSON失败:" + e);
		}
		return object;
	}

	/**
	 * 由用户记录里的一条JSON还原用户信息, 失败返回null
	 */
	public static ZHUserInfo jsonObject2Object(JSONObject object) {
		if (object == null) {
			return null;
		}
		ZHUserInfo info = new ZHUserInfo();
		// Missing keys give null for the strings and 0 for the numbers.
		info.uid = object.optString("uid", null);
		info.userId = object.optString("userId", null);
		info.userName = object.optString("userName", null);
		info.localUserName = object.optString("localUserName", null);
		info.secureLevel = object.optInt("secureLevel");
		info.privilinMoney = (float) object.optDouble("privilinMoney", 0);
		info.dialogTime = object.optLong("dialogTime");
		info.acRed = object.optInt("acRed");
		return info;
	}
}
