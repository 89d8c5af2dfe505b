package me.privilin.androidassist.bean;

/**
 * 列表更新列表的bean
 * 
 */
public class UpdateAppListBean extends BaseListBean<UpdateAppBean> {
	
	
}
