/*
 * Serializable notice holding a title, content and a detail-page URL; each is a plain String left
 * null until set, so a notice without a detail page simply has a null url.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 公告: 随event_code 246放进Bundle交给ZHLoginActivity的NoticeView. 标题, 正文和详情页地址(可为空).
 */
public class ZHNoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
