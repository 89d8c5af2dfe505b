/*
 * Describes one ad slot in a feed, optionally tied to an app record, with its type, open mode,
 * image, text, position and open-mode parameters. It implements Serializable so it can be written
 * with Java object serialization.
 */
package me.privilin.androidassist.bean;

import java.io.Serializable;

public class FeedStreamBean implements Serializable {
	private AppBean appBean = null;
	
	/**
	 * None of the String fields is initialized, so each reads null until set, unlike the
	 * empty-string defaults in several other beans. adPosition reads 0.
	 */
	private String id; // 广告位id
	private String adType; // 广告类型
	private String openType; // 打开方式
	private String adImg; // 广告图片地址
	private String adSummary; // 广告描述
	private int adPosition = 0; // 广告投放位置
	private String opData; // openType对应的相关参数
	
	public AppBean getAppBean() {
		return appBean;
	}
	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	public String getAdImg() {
		return adImg;
	}
	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
	public String getAdSummary() {
		return adSummary;
	}
	public void setAdSummary(String adSummary) {
		this.adSummary = adSummary;
	}
	public int getAdPosition() {
		return adPosition;
	}
	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}
	public String getOpData() {
		return opData;
	}
	public void setOpData(String opData) {
		this.opData = opData;
	}
	
}
