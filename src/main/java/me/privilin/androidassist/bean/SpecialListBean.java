/*
 * Serializable topic entry with an id, an image, a date, a name, a summary, a view count and a
 * list of app icon addresses, all strings set by callers. iconsUrl is an ArrayList, which is
 * Serializable, so the list travels with the bean in an Intent.
 */
package me.privilin.androidassist.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专题列表项，作为 specialbean 放入Intent
 */
public class SpecialListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 专题id
	private String imgUrl; // 专题图片
	private String addTime; // 添加时间
	private String name; // 专题名称
	private String summary; // 专题简介
	private String viewNum; // 浏览次数
	/**
	 * Stored by reference, so later changes to the passed list show up in the bean.
	 */
	private ArrayList<String> iconsUrl; // 专题内应用图标

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public void setIconsUrl(ArrayList<String> iconsUrl) {
		this.iconsUrl = iconsUrl;
	}
}
