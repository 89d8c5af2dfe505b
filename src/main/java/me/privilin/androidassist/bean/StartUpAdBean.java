/*
 * Stores one startup ad's id, image address, show and wait durations, jump type and jump parameter
 * as plain strings set through setters.
 */
package me.privilin.androidassist.bean;

/**
 * 启动广告信息
 */
public class StartUpAdBean {

	private String id; // 广告id
	private String imageUrl; // 图片地址
	/**
	 * Seconds kept as text; Integer.parseInt throws on null or non-digit input, so check before
	 * parsing.
	 */
	private String showTime; // 展示时长（秒）
	private String expireTime; // 等待时长（秒）
	private String jumpType; // 跳转类型
	private String dataSrc; // 跳转参数

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setDataSrc(String dataSrc) {
		this.dataSrc = dataSrc;
	}
}
