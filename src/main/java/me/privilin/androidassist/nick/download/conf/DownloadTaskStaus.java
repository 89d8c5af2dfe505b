/*
 * Integer codes for a download's state: 0 unfinished, 1 finished, and 2 to 6 for failures, split
 * by cause (storage unavailable or full, network unavailable) and by stage (starting, progress
 * setup, mid-download).
 */
package me.privilin.androidassist.nick.download.conf;

public final class DownloadTaskStaus {
    /**
     * 下載未完成
     */
    public static final int DOWNLOAD_UNCOMPLETE = 0;
    /**
     * 下載已完成
     */
    public static final int DOWNLOAD_COMPLETE = 1;
    /**
     * 開始下載時sdcard已銷毀
     */
    public static final int START_SDCARD_UNMOUNT = 2;
    /**
     * 初始化進度條時網絡不可用
     */
    public static final int INIT_NETWORK_ERROR = 3;
    /**
     * 初始化進度條時sdcard已銷毀或剩餘空間不足
     */
    public static final int INIT_SDCARD_MEMERY_ERROR = 4;
    /**
     * 下載中斷時sdcard已銷毀或剩餘空間不足
     */
    public static final int DOWNLOADING_SDCARD_UNMOUNT = 5;
    /**
     * 下載中斷時網絡不可用
     */
    public static final int DOWNLOADING_NETWORK_ERROR = 6;
}
