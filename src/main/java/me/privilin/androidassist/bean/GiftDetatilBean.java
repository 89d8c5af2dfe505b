/*
 * Plain holder for one gift pack's detail: its texts, time window, availability flags, the code
 * itself and the app it belongs to. Flags such as isOver, isUse and status are stored as strings,
 * so callers compare them as text rather than as booleans. Unlike GiftInfoBean, this class does
 * not implement Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
package me.privilin.androidassist.bean;

/**
 * 礼包详情
 */
public class GiftDetatilBean {

	private String id; // 礼包id
	private String title; // 标题
	private String content; // 礼包内容
	private String how_use; // 使用方法
	private String expire_time; // 有效期
	private String startTime; // 开始时间
	private String endTime; // 结束时间
	private String applicationService; // 适用服务器
	private String comments; // 备注
	/**
	 * The flags here are strings, so compare them with equals: == on strings checks identity, not
	 * content.
	 */
	private String isOver; // 是否已领完
	/**
	 * Stored as text, so parse it before doing arithmetic; Integer.parseInt throws on null or
	 * non-numeric input.
	 */
	private String hasNum; // 剩余数量
	private String isUse; // 是否已领取
	private String seriesNumber; // 礼包码
	private String status; // 是否可领取
	/**
	 * Holds a reference to the AppBean, not a copy, so edits made through either object are
	 * visible through both.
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

	public String getHow_use() {
		return how_use;
	}

	public void setHow_use(String how_use) {
		this.how_use = how_use;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getApplicationService() {
		return applicationService;
	}

	public void setApplicationService(String applicationService) {
		this.applicationService = applicationService;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public String getHasNum() {
		return hasNum;
	}

	public void setHasNum(String hasNum) {
		this.hasNum = hasNum;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getSeriesNumber() {
		return seriesNumber;
	}

	public void setSeriesNumber(String seriesNumber) {
		this.seriesNumber = seriesNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
}
