/*
 * Holds an update-check reply as strings; UpdateManager reads it to decide whether to prompt,
 * where to download from, and which MD5 the downloaded package must match.
 */
package me.privilin.androidassist.update;

public class UpdateInfoBean {

	/**
	 * UpdateManager shows the update dialog only when this equals "1", and it must be non-null
	 * when the reply is handled.
	 */
	private String isUpgrade;
	/**
	 * The value "2" marks the update as forced in the statistics.
	 */
	private String isForce;
	private String targetVersion;
	private String updateUrl;
	private String packageSize;
	private String updateDescription;
	/**
	 * Compared case-sensitively with the MD5 computed from the downloaded file before install.
	 */
	private String md5;

	public String getIsUpgrade() {
		return isUpgrade;
	}

	public void setIsUpgrade(String isUpgrade) {
		this.isUpgrade = isUpgrade;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getUpdateDescription() {
		return updateDescription;
	}

	public void setUpdateDescription(String updateDescription) {
		this.updateDescription = updateDescription;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
