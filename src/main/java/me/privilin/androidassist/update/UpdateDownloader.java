/*
 * Downloads a file on its own thread with one GET request and writes the whole response body into
 * a local file from its start. While the body arrives, it refreshes a progress notification at
 * most once per second. On success it closes everything and cancels the notification; when a
 * static counter of running downloads drops to zero, it posts what=1 to the supplied Handler. Any
 * failure, including a non-200 status, cancels the notification, deletes the file and posts
 * what=0, so callers learn the outcome only through that Handler.
 */
package me.privilin.androidassist.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import me.privilin.androidassist.nick.download.notification.DownloadNotificationManager;
import me.privilin.androidassist.util.UnitFormatter;

public class UpdateDownloader extends Thread {

    /**
     * Shared by all instances and never reset in this class; it starts at 1, so with a single
     * downloader the first success takes it to 0 and triggers the completion message.
     */
    private static int sRunningThreadCount = 1;
    private int mThreadId;
    private int mStartIndex;
    /**
     * Used below only as the maximum of the progress notification; the caller passes the total
     * length minus one.
     */
    private int mEndIndex;
    private int mThreadCount = 1;

    private String mDownloadUrl;
    private String mSavePath;
    private Handler mHandler;
    private Context mContext;

    public static final String APPLICATION_PACKAGE = "me.privilin.androidassist";

    public UpdateDownloader(Context pContext, int threadId, int startIndex, int endIndex,
                            String downloadUrl, String savePath, Handler handler) {
        mContext = pContext;
        mThreadId = threadId;
        mStartIndex = startIndex;
        mEndIndex = endIndex;
        mDownloadUrl = downloadUrl;
        mSavePath = savePath;
        mHandler = handler;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(mDownloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15*1000);
            conn.setReadTimeout(10*1000);
            DownloadNotificationManager.getInstance(mContext)
                    .updateDownloadNotification(mContext, APPLICATION_PACKAGE, "海马玩",
                            false, false);

            // Any status other than 200 reaches the throw in the else branch, so the catch block
            // handles cleanup and the error message.
            if (conn.getResponseCode() == 200) {
                // The finally block closes this file even if reading fails, and the exception
                // still reaches the outer catch afterwards.
                RandomAccessFile raf = new RandomAccessFile(mSavePath, "rw");
                InputStream is = null;
                try {
                    is = conn.getInputStream();
                    byte[] buffer = new byte[10240];
                    int len = -1;

                    while ((len = is.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);
                        mCurrentSize += len;
                        // Called for every buffer read, but it posts a notification only once per
                        // SPACE_TIME.
                        sendDownloadNotification();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    raf.close();
                    conn.disconnect();
                }
                DownloadNotificationManager.getInstance(mContext)
                        .cancel(mContext, APPLICATION_PACKAGE);
                synchronized (this) {
                    sRunningThreadCount--;
                    if (sRunningThreadCount <= 0) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }

            } else {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DownloadNotificationManager.getInstance(mContext)
                    .cancel(mContext, APPLICATION_PACKAGE);
            // Removes any partly written file before reporting failure.
            new File(mSavePath).delete();
            Message msg = Message.obtain();
            msg.what = 0;
            mHandler.sendMessage(msg);
        }
    }


    private int mCurrentSize;
    private int mLastSize;
    private static long SPACE_TIME = 1000;
    /**
     * Starts at -1, so the first buffer always passes the interval test and progress shows at
     * once.
     */
    private long LAST_SEND_NOTIFICATION = -1;


    private void sendDownloadNotification() {
        long _nowTime = System.currentTimeMillis();
        if ((_nowTime - LAST_SEND_NOTIFICATION) >= SPACE_TIME) {
            // SPACE_TIME / 1000 is 1, so the value is the bytes received since the last
            // notification; for example, sizes of 300000 and then 812000 give 512000, even if more
            // than a second passed.
            String _speed = UnitFormatter.kB2MB(mContext,
                    (mCurrentSize - mLastSize) / (SPACE_TIME / 1000)) + "/S";

            mLastSize = mCurrentSize;
            LAST_SEND_NOTIFICATION = _nowTime;
            DownloadNotificationManager.getInstance(mContext)
                    .updateDownloadNotification(mContext, APPLICATION_PACKAGE, "海马玩",
                            mEndIndex, mCurrentSize, _speed);
        }
    }
}
