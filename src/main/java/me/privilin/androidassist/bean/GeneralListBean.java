/*
 * Plain data bean holding a list of image beans, a list of app beans, an integer switch value and
 * an is-last flag; both lists stay null until set.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

public class GeneralListBean {

	private ArrayList<ImageInfoBean> imgs;
	private int switchValue;
	private boolean isLast;

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean last) {
		isLast = last;
	}

	public int getSwitchValue() {
		return switchValue;
	}


	public void setSwitchValue(int switchValue) {
		this.switchValue = switchValue;
	}


	public ArrayList<ImageInfoBean> getImgs() {
		return imgs;
	}


	public void setImgs(ArrayList<ImageInfoBean> imgs) {
		this.imgs = imgs;
	}

	private ArrayList<AppBean> apps;

	public ArrayList<AppBean> getApps() {
		return apps;
	}


	public void setApps(ArrayList<AppBean> apps) {
		this.apps = apps;
	}

}
