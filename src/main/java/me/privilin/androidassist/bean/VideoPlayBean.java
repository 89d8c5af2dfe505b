/*
 * Holds a video's thumbnail address and video id as plain strings, both null until set.
 */
package me.privilin.androidassist.bean;

/**
 * 应用详情中的视频
 */
public class VideoPlayBean {

	private String imgUrl; // 视频缩略图
	private String videoId; // 视频id

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
