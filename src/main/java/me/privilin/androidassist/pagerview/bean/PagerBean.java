/*
 * Pairs a tab title with the content view shown on that page of PagerView.
 */
package me.privilin.androidassist.pagerview.bean;

import me.privilin.androidassist.mdcontent.BaseContentView;

/**
 * PagerBean
 * 
 * @typename PagerBean
 * @description ViewPagerView Bean
 * 
 */
public class PagerBean {

	public String title = "";

	/**
	 * Stays null until set, yet PagerView dereferences it for every bean.
	 */
	public BaseContentView baseContentView = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BaseContentView getBaseContentView() {
		return baseContentView;
	}

	public void setBaseContentView(BaseContentView baseContentView) {
		this.baseContentView = baseContentView;
	}

}
