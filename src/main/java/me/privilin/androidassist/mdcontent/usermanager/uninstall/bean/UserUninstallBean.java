/*
 * Plain holder for one installed app as shown in the uninstall list: name, package, version, size
 * and icon, each stored through a setter and read back unchanged with no checks or conversions.
 */
package me.privilin.androidassist.mdcontent.usermanager.uninstall.bean;

import android.graphics.drawable.Drawable;

/**
 * 可卸载的本地应用信息
 */
public class UserUninstallBean {

	private String appName; // 应用名称
	/**
	 * Public as well as exposed through its getter and setter, so callers may read or assign it
	 * directly; both paths touch the same field.
	 */
	public String packageName; // 包名
	private String versionName; // 版本名称
	private int versionCode; // 版本号
	private long appSize; // 占用空间（字节）
	private Drawable icon; // 应用图标

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
