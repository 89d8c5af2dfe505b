/*
 * Holds one title and body pair as plain strings with no validation; either stays null until it is
 * set.
 */
package me.privilin.androidassist.bean;

/**
 * 版权说明内容
 */
public class CopyWriteContentBean {

	private String title; // 标题
	private String body; // 正文

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
