/*
 * Holds the data for one app's detail page: the base app record, an id, two text blocks,
 * screenshot URLs and a list of video entries. Each field has a plain getter and setter with no
 * checks.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

/**
 * 应用详情的Bean
 * 
 */
public class AppDetailBean {
	private AppBean appBean = null; // 应用详情
	private String id = ""; // appID
	private String brief_content = ""; // 详情
	private String summary = ""; // 应用详细介绍
	/**
	 * Starts as an empty list, so getImgs_url is non-null unless a setter passes null. The getter
	 * returns this same list, so a caller's edits change the bean.
	 */
	private ArrayList<String> imgs_url = new ArrayList<String>(); // 应用效果图
	/**
	 * Starts null, unlike imgs_url, so callers must check it before iterating.
	 */
	private ArrayList<VideoPlayBean> playBeanList = null;

	public ArrayList<VideoPlayBean> getPlayBeanList() {
		return playBeanList;
	}

	public void setPlayBeanList(ArrayList<VideoPlayBean> playBeanList) {
		this.playBeanList = playBeanList;
	}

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

	public String getBrief_content() {
		return brief_content;
	}

	public void setBrief_content(String brief_content) {
		this.brief_content = brief_content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public ArrayList<String> getImgs_url() {
		return imgs_url;
	}

	public void setImgs_url(ArrayList<String> imgs_url) {
		this.imgs_url = imgs_url;
	}

}
