/*
 * Serializable holder for one click-download statistics record: row key, terminal metadata, event
 * type and app id, with plain accessors and no checks.
 */
package me.privilin.androidassist.statistical.bean;

import java.io.Serializable;

/**
 * 点击下载统计信息（click_download_table）
 */
public class StatisticsClickDownloadBean implements Serializable {

	/**
	 * Fixed, so serialized records stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int _id; // 主键
	private String metadata; // 终端信息
	private int type; // 事件类型
	private String appId; // 应用id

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

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
