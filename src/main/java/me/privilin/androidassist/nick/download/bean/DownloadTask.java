/*
 * Mutable holder mirroring one download_task row: the app's id and source URL, byte progress, save
 * path, status flag, and the name, icon, rating and version shown for it. It has no logic; callers
 * fill it through the full constructor, or through the empty one plus setters.
 */
package me.privilin.androidassist.nick.download.bean;

/**
 * download_task表的一行：一个应用的下载任务（id 为包名）
 */
public class DownloadTask {

	private String id; // 下载任务id（包名）
	private String url; // 下载地址
	/**
	 * An int, so sizes are limited to Integer.MAX_VALUE bytes, about 2 GB; currentBytes shares
	 * this range.
	 */
	private int totalBytes; // 总大小
	private int currentBytes; // 已下载大小
	private String path; // 保存路径
	private int status; // 状态：0 下载中，1 下载完成
	private String iconUrl; // 图标地址
	private String appName; // 应用名称
	private String ranking; // 星级
	private String version; // 版本

	/**
	 * Leaves every String null and every int 0, so status reads 0 until setStatus is called.
	 */
	public DownloadTask() {
	}

	/**
	 * Arguments follow field declaration order; swapping totalBytes and currentBytes still
	 * compiles because both are int.
	 */
	public DownloadTask(String id, String url, int totalBytes, int currentBytes, String path, int status,
			String iconUrl, String appName, String ranking, String version) {
		this.id = id;
		this.url = url;
		this.totalBytes = totalBytes;
		this.currentBytes = currentBytes;
		this.path = path;
		this.status = status;
		this.iconUrl = iconUrl;
		this.appName = appName;
		this.ranking = ranking;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public int getCurrentBytes() {
		return currentBytes;
	}

	public void setCurrentBytes(int currentBytes) {
		this.currentBytes = currentBytes;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
