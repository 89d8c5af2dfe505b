/*
 * Serializable body of an image-and-text message, filled through setters; title, content and
 * clickType can be read back, while the id, display type, picture and click URLs have only
 * setters.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 图文消息(message_infos里的image_and_text_message)
 */
public class ImageAndTextMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	/**
	 * displayType is a primitive int, so it reads 0 until set, while the String fields start as
	 * null.
	 */
	private int displayType;
	private String vPictrueUrl;
	private String hPictrueUrl;
	private String clickUrl;
	private String clickType;

	public void setId(String id) {
		this.id = id;
	}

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

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public void setvPictrueUrl(String vPictrueUrl) {
		this.vPictrueUrl = vPictrueUrl;
	}

	public void sethPictrueUrl(String hPictrueUrl) {
		this.hPictrueUrl = hPictrueUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}
}
