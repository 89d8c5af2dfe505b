/*
 * Serializable holder for one app entry: listing data from the server, fields for the download
 * queue and its progress, and values used for statistics. Every member is a plain field behind
 * accessors with no validation, so strings stay null and ints stay 0 until a caller sets them.
 * Writing the bean into an Intent or stream serializes every field, so a non-null FeedStreamBean
 * must itself be serializable or the write fails.
 */
package me.privilin.androidassist.bean;

import java.io.Serializable;

/**
 * 应用信息Bean：由JsonParseService解析服务器数据得到，
 * 也在下载、安装、统计流程中传递（可放入Intent，故实现Serializable）
 */
public class AppBean implements Serializable {

	/**
	 * Fixes the serialized form's version; deserialization rejects stored data whose version
	 * differs from this value.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // 应用id
	private String name; // 应用名称
	private String packageName; // 包名
	private String version; // 版本号
	private String appSize; // 文件大小
	private String downloadNum; // 下载次数（已格式化，如 >5万）
	private String downloadUrl; // 下载地址
	private String imgUrl; // 图标地址
	private String ranking; // 星级
	private String summary; // 简介
	private String category; // 分类名称
	private String jiaobiao; // 角标
	private String channel; // 渠道
	private String addTime; // 上架时间
	private FeedStreamBean feedStreamBean; // 信息流广告
	private int listType; // 列表类型：0 普通应用，1 信息流
	private int type; // 来源类型（统计用）
	private String pageCode; // 下载所在页面编码
	private boolean loading; // 是否正在下载队列中运行
	/**
	 * Speed as ready-made display text, kept apart from the numeric counters below.
	 */
	private String bytes; // 下载速度文字
	/**
	 * Held as int, so values above Integer.MAX_VALUE cannot be stored; a progress ratio needs a
	 * zero check on totalBytes before dividing.
	 */
	private int currentBytes; // 已下载大小
	private int totalBytes; // 总大小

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

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getJiaobiao() {
		return jiaobiao;
	}

	public void setJiaobiao(String jiaobiao) {
		this.jiaobiao = jiaobiao;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public FeedStreamBean getFeedStreamBean() {
		return feedStreamBean;
	}

	public void setFeedStreamBean(FeedStreamBean feedStreamBean) {
		this.feedStreamBean = feedStreamBean;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPageCode() {
		return pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Only records the flag; setting it does not start or stop any download by itself.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public String getBytes() {
		return bytes;
	}

	public void setBytes(String bytes) {
		this.bytes = bytes;
	}

	public int getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(int currentBytes) {
		this.currentBytes = currentBytes;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}
}
