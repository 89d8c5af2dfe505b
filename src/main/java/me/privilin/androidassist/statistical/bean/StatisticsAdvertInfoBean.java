/*
 * Serializable record of one advert-slot event, carried between callers and
 * StatisticsAdvertInfoDao. Most fields map to columns of the advert info table. isExist has no
 * column, so beans read back from the table leave it at 0.
 */
package me.privilin.androidassist.statistical.bean;

import java.io.Serializable;

/**
 * 广告位上传信息
 */
public class StatisticsAdvertInfoBean implements Serializable{

	/**
	 * Java serialization compares this value when reading an instance back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the table's autoincrement id column on reads; insertData never writes it.
	 */
	private int _id;// 主键
	private String metadata;// 终端信息
	private int type;// 事件类型
	private int spendTime;// 用户停留时间
	private int isShow;
	/**
	 * No table column backs this field, so getFromCursor never sets it.
	 */
	private int isExist;
	private String advertId;// 广告资源id
	/**
	 * Kept as text, matching the isclick text column.
	 */
	private String isClick;// 是否点击

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public int getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(int spendTime) {
		this.spendTime = spendTime;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public int getIsExist() {
		return isExist;
	}

	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}

	public String getAdvertId() {
		return advertId;
	}

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public String getIsClick() {
		return isClick;
	}

	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}
}
