/*
 * Serializable list item for one gift pack: status flags as "1"-style strings, counts as strings,
 * and the owning AppBean. Setters store values as given and getters return them unchanged, so any
 * check such as whether status is "1" happens in callers. Because AppBean is Serializable too, the
 * two travel together when this bean is put into an Intent.
 */
package me.privilin.androidassist.bean;

import java.io.Serializable;

/**
 * 礼包列表项，作为 appinfo 放入Intent
 */
public class GiftInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 礼包id
	private String title; // 标题
	private String content; // 礼包内容
	/**
	 * Compare with "1".equals(status); a null status then reads as not claimable instead of
	 * throwing.
	 */
	private String status; // 是否可领取，1 可领
	private String is_use; // 是否已领取，1 已领
	private String getTime; // 领取时间
	private String series_number; // 礼包码
	/**
	 * Counts are kept as text; Integer.parseInt throws on null or non-digit values, so check
	 * before parsing.
	 */
	private String has_num; // 剩余数量
	private String endTime; // 结束时间
	private String remainedTime; // 剩余时间
	private String isOver; // 是否已领完，1 领完
	private String fetchNum; // 已领取数量
	private String giftType; // 礼包类型（app_type）
	/**
	 * Stored by reference; because AppBean is Serializable, it is written along with this bean.
	 */
	private AppBean appBean; // 礼包所属应用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_use() {
		return is_use;
	}

	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getSeries_number() {
		return series_number;
	}

	public void setSeries_number(String series_number) {
		this.series_number = series_number;
	}

	public void setHas_num(String has_num) {
		this.has_num = has_num;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRemainedTime() {
		return remainedTime;
	}

	public void setRemainedTime(String remainedTime) {
		this.remainedTime = remainedTime;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public String getFetchNum() {
		return fetchNum;
	}

	public void setFetchNum(String fetchNum) {
		this.fetchNum = fetchNum;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
}
