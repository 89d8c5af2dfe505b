/*
 * Holds one special topic: its title, summary and image address, a page of apps, and an isLast
 * flag.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

public class SpecialDetailBean {
	private boolean isLast = false;
	/**
	 * Starts as an empty list, so getList is non-null unless setList receives null.
	 */
	private ArrayList<AppBean> list = new ArrayList<AppBean>();

	private String special_summary = ""; // 专题介绍
	private String img = ""; // 专题图片地址
	private String specialTitle = ""; // 专题名

	public String getSpecialTitle() {
		return specialTitle;
	}

	/**
	 * This setter writes the field that getSpecialTitle reads, and callers must use this exact
	 * method name.
	 */
	public void setSpeciaTitle(String specialTitle) {
		this.specialTitle = specialTitle;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public ArrayList<AppBean> getList() {
		return list;
	}

	public void setList(ArrayList<AppBean> list) {
		this.list = list;
	}

	public String getSpecial_summary() {
		return special_summary;
	}

	public void setSpecial_summary(String special_summary) {
		this.special_summary = special_summary;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
