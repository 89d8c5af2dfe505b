/*
 * Serializable holder for one self-update statistics record. It records whether an upgrade exists,
 * how it is offered, the target version, the user's choice, the result and extra info. All int
 * fields read 0 until set.
 */
package me.privilin.androidassist.statistical.bean;

import java.io.Serializable;

/**
 * 自更新统计信息（update_info_table）
 */
public class StatisticsUpdateInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _id; // 主键
	private String metadata; // 终端信息
	private int type; // 事件类型
	private int isUpgrade; // 是否有升级，1 有
	/**
	 * An unset value reads 0, which is neither of the two listed ways.
	 */
	private int updateWay; // 升级方式：1 普通，2 强制
	private String targetVersion; // 目标版本
	/**
	 * Plain int code; this class gives its values no meaning.
	 */
	private int userChoose; // 用户选择
	private int resultUpdate; // 升级结果
	private String info; // 附加信息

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

	public int getIsUpgrade() {
		return isUpgrade;
	}

	public void setIsUpgrade(int isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public int getUpdateWay() {
		return updateWay;
	}

	public void setUpdateWay(int updateWay) {
		this.updateWay = updateWay;
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public int getUserChoose() {
		return userChoose;
	}

	public void setUserChoose(int userChoose) {
		this.userChoose = userChoose;
	}

	public int getResultUpdate() {
		return resultUpdate;
	}

	public void setResultUpdate(int resultUpdate) {
		this.resultUpdate = resultUpdate;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
