/*
 * Serializable id and name pair for one subcategory, held in ClassifyBean's childs list so the
 * whole category tree can be serialized together.
 */
package me.privilin.androidassist.bean;

import java.io.Serializable;

/**
 * 子分类信息
 */
public class ClassifyChildBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 子分类id
	private String name; // 子分类名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
