/*
 * Action strings for the download broadcasts: completion, notification click, failure and retry.
 * Senders and receivers must use the same constant for an intent to match.
 */
package me.privilin.androidassist.nick.download.conf;

public final class DownloadBroardcastIntent {

	/** 下載完成的廣播 */
	public static final String DOWNLOAD_COMPLETE_INTENT = "com.nick.download";
	/** 通知點擊的廣播 */
	public static final String DOWNLOAD_CLICK_INTENT = "com.nick.click.notification";
	/** 下載失敗的廣播 */
	public static final String DOWNLOAD_ERROR_INTENT = "com.nick.downloaderror";
	/** 下載重試的廣播 */
	public static final String DOWNLOAD_RETRY_INTENT = "com.nick.download.retry";
}
