/*
 * Describes one downloaded APK file on the device: its file name, size and path, the package's
 * name, version and icon, and an install state. It also carries a PackageManager and a Drawable,
 * and the class does not implement Serializable. packageName is public as well as having
 * accessors, so it can be read or written directly.
 */
package me.privilin.androidassist.bean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 本地已下载（APK文件）应用信息
 */
public class LocalAppInfo {

	private String apkName; // APK文件名
	private String apkSize; // APK大小
	private String apkPath; // APK路径
	private String name; // 应用名称
	/**
	 * Public, so direct writes bypass setPackageName; both ways change the same field.
	 */
	public String packageName; // 包名
	/**
	 * Numeric code meant for ordering versions, unlike versionName, which is display text.
	 */
	private int versionCode; // 版本号
	private String versionName; // 版本名称
	/**
	 * Holds a loaded image, so every bean kept alive also keeps its icon in memory.
	 */
	private Drawable drawable; // 应用图标
	private PackageManager manager; // 用于查询安装状态的PackageManager
	private String iconUrl; // 图标地址
	private String ranking; // 星级
	/**
	 * Int code whose meaning is set by callers; it is 0 until set.
	 */
	private int installState; // 安装状态

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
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

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public PackageManager getManager() {
		return manager;
	}

	public void setManager(PackageManager manager) {
		this.manager = manager;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public int getInstallState() {
		return installState;
	}

	public void setInstallState(int installState) {
		this.installState = installState;
	}
}
