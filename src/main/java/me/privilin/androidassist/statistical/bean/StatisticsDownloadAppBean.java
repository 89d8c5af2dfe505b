/*
 * Serializable holder for one download-status statistics record. Besides row key, metadata and
 * event type, it carries page code, app id, source type, package and name, a status code and a
 * free-text reason. The accessors only store and return values.
 */
package me.privilin.androidassist.statistical.bean;

import java.io.Serializable;

/**
 * 应用下载状态统计信息（statistics_app_table）
 */
public class StatisticsDownloadAppBean implements Serializable {

	/**
	 * Pinned at 1L, so adding fields does not by itself break reading old serialized objects.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set_id is called.
	 */
	private int _id; // 主键
	private String metadata; // 终端信息
	private int type; // 事件类型
	private String pcode; // 页面编码
	private String appid; // 应用id
	private String item_type; // 来源类型
	private String packagename; // 包名
	private String softname; // 软件名称
	/**
	 * An int like type, so an unset status reads 0.
	 */
	private int stcode; // 下载状态码
	private String reason; // 原因

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getSoftname() {
		return softname;
	}

	public void setSoftname(String softname) {
		this.softname = softname;
	}

	public int getStcode() {
		return stcode;
	}

	public void setStcode(int stcode) {
		this.stcode = stcode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
