/*
 * Carries the data for a classify screen: category entries, recommended apps, and recommended
 * images looked up by string key.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *	分类页面数据
 * 
 */
public class ClassifyViewBean {
	/**
	 * All three collections start null, and the setters store whatever reference they get, so
	 * callers must null-check before reading any of them.
	 */
	private ArrayList<ClassifyBean> classifyInfos = null;
	private ArrayList<AppBean> recommendApps = null;
	private HashMap<String,ImageInfoBean> recommendImages = null;
	
	public ArrayList<ClassifyBean> getClassifyInfos() {
		return classifyInfos;
	}
	public void setClassifyInfos(ArrayList<ClassifyBean> classifyInfos) {
		this.classifyInfos = classifyInfos;
	}
	public ArrayList<AppBean> getRecommendApps() {
		return recommendApps;
	}
	public void setRecommendApps(ArrayList<AppBean> recommendApps) {
		this.recommendApps = recommendApps;
	}
	public HashMap<String, ImageInfoBean> getRecommendImages() {
		return recommendImages;
	}
	public void setRecommendImages(HashMap<String, ImageInfoBean> recommendImages) {
		this.recommendImages = recommendImages;
	}
	
}
