package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 推送消息(初始化和登录返回的message_infos), 以"<包名>.message"广播发出
 */
public class ZHMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private long pushTime;
	private ImageAndTextMessage imageAndTextMessage;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
		this.imageAndTextMessage = imageAndTextMessage;
	}
}
