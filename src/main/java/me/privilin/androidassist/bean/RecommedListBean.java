/*
 * Holds one daily recommendation page: a list of images, a list of apps, an int switch value and
 * an isLast flag. It keeps its own flag in the same shape as BaseListBean but does not extend it.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

/**
 * 每日推荐的bean
 * 
 */
public class RecommedListBean{
	/**
	 * Both lists start null, so callers must check them before use. switchValue defaults to 0 and
	 * isLast to false.
	 */
	private ArrayList<ImageInfoBean> imgs = null;
	private ArrayList<AppBean> apps = null;
	private int switchValue = 0; // 轮播开关
	private boolean isLast = false;
	
	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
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
	public ArrayList<AppBean> getApps() {
		return apps;
	}
	public void setApps(ArrayList<AppBean> apps) {
		this.apps = apps;
	}

}
