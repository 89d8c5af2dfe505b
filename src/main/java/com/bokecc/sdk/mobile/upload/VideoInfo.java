/*
 * Mutable holder for one video upload's settings and server-side details, exposed through plain
 * getters and setters that do no validation, copying or defaulting. Values stay as set until
 * overwritten, so instances shared between callers see each other's changes. Most fields are
 * strings, including sizes and times, so any parsing or format checks belong to the code using
 * them.
 */
package com.bokecc.sdk.mobile.upload;

public class VideoInfo {
	/**
	 * These two string constants are not referenced elsewhere in this class, and nothing here
	 * limits uploadOrResume to them.
	 */
	public static final String START_UPLOAD = "1";
	public static final String RESUME_UPLOAD = "2";

	private String apiKey;
	/**
	 * Boxed Integer, so it stays null until set; unboxing getId() into an int before setId has
	 * been called throws NullPointerException.
	 */
	private Integer id;
	private String videoId;
	private String md5;
	private String title;
	private String description;
	private String tags;
	private String userId;
	private boolean crop;
	private String filePath;
	private String fileName;
	private String notifyUrl;
	private String server;
	private String encodetype;
	/**
	 * Stored as text, not a number, so callers must parse it and handle null or non-numeric values
	 * themselves.
	 */
	private String fileByteSize;
	private String creationTime;
	/**
	 * Primitive long, so it reads 0 until setRange is called, unlike the string fields, which
	 * start as null.
	 */
	private long range;
	private String uploadOrResume;
	private String servicetype;
	private String priority;

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * Protected rather than public, so only this package and subclasses can read or change the API
	 * key.
	 */
	protected String getApiKey() {
		return apiKey;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public String getDescription() {
		return description;
	}

	public String getEncodetype() {
		return encodetype;
	}

	public String getFileByteSize() {
		return fileByteSize;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public Integer getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public long getRange() {
		return range;
	}

	public String getServer() {
		return server;
	}

	public String getServicetype() {
		return servicetype;
	}

	public String getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public String getUploadOrResume() {
		return uploadOrResume;
	}

	public String getUserId() {
		return userId;
	}

	public String getVideoId() {
		return videoId;
	}

	public boolean isCrop() {
		return crop;
	}

	protected void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public void setCrop(boolean crop) {
		this.crop = crop;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEncodetype(String encodetype) {
		this.encodetype = encodetype;
	}

	public void setFileByteSize(String fileByteSize) {
		this.fileByteSize = fileByteSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setRange(long range) {
		this.range = range;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Accepts any string, including null; no check against START_UPLOAD or RESUME_UPLOAD is made
	 * here.
	 */
	public void setUploadOrResume(String uploadOrResume) {
		this.uploadOrResume = uploadOrResume;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

}
