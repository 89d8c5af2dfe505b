package me.privilin.androidassist.bean;

/**
 * 应用列表bean
 * 
 */
public class AppListBean extends BaseListBean<AppBean>{

}
