/*
 * Keeps one app-wide list of UpdateAppBean items in static fields. initData appends to it, setList
 * swaps in another list, and getList returns the shared object itself. getInstance creates one
 * UpdateList lazily, and each construction overwrites the static context.
 */
package me.privilin.androidassist.mdcontent.managermodule.impl.bean;

import android.content.Context;

import java.util.ArrayList;

import me.privilin.androidassist.bean.UpdateAppBean;

public class UpdateList {
	
	public static ArrayList<UpdateAppBean> list = new ArrayList<UpdateAppBean>();

	public static UpdateList instance = null;
	
	private static Context context;
	
	public UpdateList(Context context){
		UpdateList.context=context;
		
	}
	/**
	 * 获取接口类级单例
	 * @param context
	 * @return
	 */
	public static UpdateList getInstance(Context context){
		if(instance==null){
			instance=new UpdateList(context);
		}
		return instance;
	}
	
	public static void initData(ArrayList<UpdateAppBean> list1){
		// Appends without checking for duplicates, so loading the same data twice doubles the
		// entries.
		list.addAll(list1);
	}
	
	public static ArrayList<UpdateAppBean> getList(){
		return list;
	}
	
	public static void setList(ArrayList<UpdateAppBean> list1){
		// Later getList calls return this new list object; the old list is dropped, not copied.
		list=list1;
	}
	
}
