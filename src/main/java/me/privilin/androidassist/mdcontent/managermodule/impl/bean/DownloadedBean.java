/*
 * One group in the downloaded list, pairing a group name with its LocalAppInfo entries. The list
 * is kept by reference, so the caller's edits after setAppList are visible through getAppList.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import java.util.ArrayList;
import me.privilin.androidassist.bean.LocalAppInfo;

/**
 * 已下载列表分组：组名及组内应用
 */
public class DownloadedBean {

	private String groupName; // 组名
	private ArrayList<LocalAppInfo> appList; // 组内应用

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<LocalAppInfo> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<LocalAppInfo> appList) {
		this.appList = appList;
	}
}
