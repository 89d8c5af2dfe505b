/*
 * Pairs an app record with the newest version string and the update notes for one updatable app.
 */
package me.privilin.androidassist.bean;

/**
 * 单个更新应用的bean
 * 
 */
public class UpdateAppBean {
	private AppBean appBean = null;
	/**
	 * appBean starts null while both strings start empty, so only appBean needs a null check
	 * before use.
	 */
	private String updateVersion = ""; // 应用的最新版本号
	private String updateDetail = ""; // 应用更新详情

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getUpdateDetail() {
		return updateDetail;
	}

	public void setUpdateDetail(String updateDetail) {
		this.updateDetail = updateDetail;
	}

}
