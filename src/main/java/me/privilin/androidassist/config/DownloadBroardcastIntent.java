/*
 * String actions for download broadcasts: complete, notification click, retry and error; sender
 * and receiver must use the same constant to match.
 */
package me.privilin.androidassist.config;

public final class DownloadBroardcastIntent {

    public static final String DOWNLOAD_COMPLETE_INTENT = "com.dlhelper.download";
    public static final String DOWNLOAD_CLICK_INTENT = "com.dlhelper.click.notification";
    public static final String DOWNLOAD_RETRY_INTENT = "com.dlhelper.download.retry";
    public static final String DOWNLOAD_ERROR_INTENT = "com.dlhelper.downloaderror";
    
}
