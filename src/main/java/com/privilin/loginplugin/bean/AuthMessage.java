/*
 * Serializable holder for the title and content of a password-free authorization prompt; both
 * fields stay null until set, and serialVersionUID is fixed at 1.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 支付宝免密授权提示(登录返回的ali_no_pwd_auth_message).
 */
public class AuthMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
