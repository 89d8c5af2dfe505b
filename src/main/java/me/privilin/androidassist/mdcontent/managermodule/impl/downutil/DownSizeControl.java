/*
 * Keeps a public, growing list of AppBean download requests. addDownTask appends each bean without
 * checking for duplicates, and the constructor stores nothing.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.downutil;

import android.content.Context;

import java.util.ArrayList;

import me.privilin.androidassist.bean.AppBean;

public class DownSizeControl {
	/*
	 * 套餐列表页的多线程下载队列
	 */
	public final int DOWNSIZE=2;
	
	public ArrayList<AppBean> list=new ArrayList<AppBean>();
	
	public DownSizeControl(Context context){
	}
	
	public void addDownTask(AppBean appBean){
		list.add(appBean);
		list.size();
	}
}
