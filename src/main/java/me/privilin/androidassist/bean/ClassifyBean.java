/*
 * Serializable category node with a parent id, a name, an icon address and a list of child
 * categories. The list is stored by reference, so changes a caller makes to it after setChilds are
 * visible through getChilds.
 */
package me.privilin.androidassist.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类信息（大类及其子类），作为 group 放入Intent
 */
public class ClassifyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parentId; // 父分类id
	private String name; // 分类名称
	private String iconUrl; // 分类图标
	/**
	 * ArrayList is Serializable and ClassifyChildBean implements Serializable, so the whole
	 * category tree can be written into an Intent.
	 */
	private ArrayList<ClassifyChildBean> childs; // 子分类

	public String getParentId() {
		return parentId;
	}

	public void setparentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public ArrayList<ClassifyChildBean> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<ClassifyChildBean> childs) {
		this.childs = childs;
	}
}
