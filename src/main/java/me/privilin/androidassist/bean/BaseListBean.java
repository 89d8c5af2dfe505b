/*
 * Generic holder for one page of results: a list of items of type T, an isLast flag and a separate
 * FeedStreamBean list. Subclasses only fix T.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

public class BaseListBean<T> {
	/**
	 * Both lists start null and isLast starts false, so an unfilled bean reads as not last and has
	 * no items.
	 */
	private ArrayList<T> listBean = null;
	private boolean isLast = false;
	private ArrayList<FeedStreamBean> adList = null;

	public ArrayList<T> getListBean() {
		return listBean;
	}

	public void setListBean(ArrayList<T> listBean) {
		this.listBean = listBean;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public ArrayList<FeedStreamBean> getAdList() {
		return adList;
	}

	public void setAdList(ArrayList<FeedStreamBean> adList) {
		this.adList = adList;
	}

	
	
}
