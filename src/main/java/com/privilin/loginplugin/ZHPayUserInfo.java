/*
 * Holds only the uid of the user; getUserId returns that same field.
 */
package com.privilin.loginplugin;

/**
 * 登录成功后回调给接入方的用户信息.
 */
public class ZHPayUserInfo {
	public String uid;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return uid;
	}
}
