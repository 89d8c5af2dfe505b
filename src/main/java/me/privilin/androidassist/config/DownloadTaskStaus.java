/*
 * Integer outcomes of a download task: 0 not complete, 1 complete, and 2 to 6 for
 * storage-unmounted, memory and network errors.
 */
package me.privilin.androidassist.config;

public final class DownloadTaskStaus {

    public static final int INIT_NETWORK_ERROR = 3;
    public static final int START_SDCARD_UNMOUNT = 2;
    public static final int DOWNLOADING_SDCARD_UNMOUNT = 5;
    public static final int DOWNLOADING_NETWORK_ERROR = 6;
    public static final int INIT_SDCARD_MEMERY_ERROR = 4;
    public static final int DOWNLOAD_COMPLETE = 1;
    public static final int DOWNLOAD_UNCOMPLETE = 0;

}
