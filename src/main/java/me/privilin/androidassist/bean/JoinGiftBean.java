/*
 * Records one gift participation: the app it concerns, plus hasNum and series_number, both kept as
 * strings.
 */
package me.privilin.androidassist.bean;

/**
 * 参与礼包 -》参与记录bean
 * 
 */
public class JoinGiftBean {
	private AppBean appBean = null;
	/**
	 * hasNum and series_number default to null, not to empty strings.
	 */
	private String hasNum;
	private String series_number;

	public String getSeries_number() {
		return series_number;
	}

	public void setSeries_number(String series_number) {
		this.series_number = series_number;
	}

	public String getHasNum() {
		return hasNum;
	}

	public void setHasNum(String hasNum) {
		this.hasNum = hasNum;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}

}
