/*
 * One group in the update list, pairing a group name with its updatable apps. The list is stored
 * by reference, so later edits by the caller are visible through getAppList.
 */
package me.privilin.androidassist.bean;

import java.util.ArrayList;

/**
 * 升级列表分组：组名及组内可升级应用
 */
public class UpdateListBean {

	private String groupName; // 组名
	private ArrayList<UpdateAppBean> appList; // 组内应用

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<UpdateAppBean> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<UpdateAppBean> appList) {
		this.appList = appList;
	}
}
