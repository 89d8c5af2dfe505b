/*
 * Groups the search hot words: a list of popular apps and a list of keyword strings, each stored
 * by reference as given and null until set.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

/**
 * 搜索热词：热门应用和关键字
 */
public class HotWordBean {

	private ArrayList<AppBean> appbeans; // 热门应用
	private ArrayList<String> keywords; // 热门关键字

	public ArrayList<AppBean> getAppbeans() {
		return appbeans;
	}

	public void setAppbeans(ArrayList<AppBean> appbeans) {
		this.appbeans = appbeans;
	}

	public ArrayList<String> getKeywords() {
		return keywords;
	}

	public void setKeywords(ArrayList<String> keywords) {
		this.keywords = keywords;
	}
}
