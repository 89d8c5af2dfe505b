/*
 * Holds one promotional image and its two possible tap targets, an app bean and a web address,
 * with isUrl choosing between them.
 */
package me.privilin.androidassist.bean;

/**
 * 广告/推荐图片信息
 */
public class ImageInfoBean {

	private String id; // 图片对应id
	private String imgUrl; // 图片地址
	/**
	 * Comparing with "0".equals(isUrl) also sends a null value to the web-page case.
	 */
	private String isUrl; // "0" 表示打开应用详情，否则打开网页
	private String webUrl; // 网页地址
	private AppBean appBean; // isUrl为"0"时对应的应用

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsUrl() {
		return isUrl;
	}

	public void setIsUrl(String isUrl) {
		this.isUrl = isUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
}
