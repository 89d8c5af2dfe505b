/*
 * Keeps two kinds of status-bar notifications for app downloads: one shared ongoing notification
 * under a fixed id that counts and names every package still downloading, and one notification per
 * package that shows title, progress bar, percentage and speed. The boolean overload of
 * updateDownloadNotification adds packages to downLoadingPkgMap, removes them and redraws the
 * shared notification. Per-package notifications are built on the first progress call and reused
 * through notificationMap, and completeDownloadNotification posts an install prompt under that
 * package's id. One instance from getInstance is shared, so both maps last as long as the process.
 */
package me.privilin.androidassist.nick.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.privilin.androidassist.CustomFeedBackActivity;
import me.privilin.androidassist.MainActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.logger.LogUtils;
import me.privilin.androidassist.mdcontent.usermanager.down.UserDownActivity;

/**
 * 下载通知：2种类型
 1.单个应用通知：下载过程中显示名字、下载状态、进度、速度等信息
 2.统一通知：显示当前正在下载的个数和应用名.
 *
 */
@SuppressWarnings("deprecation")
public class DownloadNotificationManager
{
    /**
     * volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile DownloadNotificationManager instance;
    
    private NotificationManager notificationManager;
    
    /**
     * Counter behind newId; it only grows and cancelAll does not reset it, so ids of cleared
     * packages are not handed out again.
     */
    private int idCount;
    
    /**
     * Package name to its own notification and id; filled by the progress overload, read by
     * completeDownloadNotification, and emptied only by cancelAll.
     */
    private HashMap<String, NotificationBean> notificationMap;
    
    /**
     * Id of the shared notification; per-package ids from newId start at 2, so they never equal
     * it.
     */
    private static final int NOTIFICAITON_ID = 1;
    
    /**
     * The shared notification, built once and then reused; only its contentView texts change on
     * later updates.
     */
    private Notification notification;
    
    /**
     * Package name to app name for the downloads listed in the shared notification; its size is
     * the count shown there.
     */
    private HashMap<String, String> downLoadingPkgMap;
    
    private static final String TAG = "DownloadNotificationManager";
    
    private DownloadNotificationManager(Context context)
    {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMap = new HashMap<String, NotificationBean>();
        downLoadingPkgMap = new HashMap<String, String>();
    }
    
    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context is passed.
     */
    public static DownloadNotificationManager getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (DownloadNotificationManager.class)
            {
                if (instance == null)
                {
                    instance = new DownloadNotificationManager(context);
                }
            }
        }
        return instance;
    }
    
    private int newId()
    {
        // Pre-increment from 0 makes the first id 2, then 3, and so on.
        return NOTIFICAITON_ID + (++idCount);
    }
    
    // 从统一通知中移除该应用
    public void cancel(Context context, String pkg)
    {
        // Touches only the shared notification; the package's own progress notification and its
        // notificationMap entry stay in place.
        updateDownloadNotification(context, pkg, null, false, true);
    }
    
    /**
     * Clears both maps and cancels every notification this app has posted, including the one from
     * pushNotification.
     */
    public void cancelAll(Context context)
    {
        downLoadingPkgMap.clear();
        notificationMap.clear();
        notificationManager.cancelAll();
    }
    
    /**
     * 更新统一通知
     * @param pkg 应用包名
     * @param isCompleted 是否完成下载
     * @param isCancel 是否为取消下载
     */
    public void updateDownloadNotification(Context context, String pkg,
            String appName, boolean isCompleted, boolean isCancel)
    {
        // 如果需要取消通知,删除下载中队列
        if (isCancel)
        {
            // Cancel and completion both just drop the package, a missing key is ignored, and
            // appName is not used in either case.
            if (downLoadingPkgMap.containsKey(pkg))
                
                downLoadingPkgMap.remove(pkg);
        }
        else if (isCompleted)
        {
            if (downLoadingPkgMap.containsKey(pkg))
            {
                downLoadingPkgMap.remove(pkg);
            }
        }
        else if (!downLoadingPkgMap.containsKey(pkg))
        {
            // Only a new package is added, so a repeat call keeps the first app name; HashMap
            // iteration gives the names in no set order.
            downLoadingPkgMap.put(pkg, appName);
        }
        // 还有正在下载的应用时更新统一通知，否则取消
        if (downLoadingPkgMap != null && downLoadingPkgMap.size() > 0)
        {
            StringBuilder appNames = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = downLoadingPkgMap.entrySet()
                    .iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String val = entry.getValue();
                appNames.append(val);
                appNames.append("、");
            }
            // Drops the trailing separator: with names A and B the builder holds "A、B、" and this
            // yields "A、B". The map is non-empty here, so the length is at least 1.
            String appNameAll = appNames.toString().substring(0, appNames.toString().length() - 1);
            RemoteViews remoteViews;
            // The first call builds a notification and layout; later calls take the existing
            // contentView, so only its texts are rewritten.
            if (notification == null)
            {
                notification = new Notification(R.drawable.push, "",
                        System.currentTimeMillis());
                remoteViews = new RemoteViews(
                        context.getPackageName(),
                        R.layout.notification_download_item);
            }
            else
            {
                remoteViews = notification.contentView;
            }
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // The tap target depends on the package passed in this call: the assistant's own
            // package opens MainActivity and any other opens UserDownActivity.
            Intent intent = new Intent(context, "me.privilin.androidassist".equals(pkg) ? MainActivity.class
                    : UserDownActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.contentIntent = PendingIntent.getActivity(context, 0,intent, 0);
            // The count comes from a format resource filled with the map size, for example 2 when
            // two packages are downloading.
            String sCountFormat = context.getString(R.string.download_notification_count);
            remoteViews.setTextViewText(R.id.downloading_count,
                    String.format(sCountFormat, downLoadingPkgMap.size()));
            remoteViews.setTextViewText(R.id.tv_title_notification, appNameAll);
            notification.contentView = remoteViews;
            // Always true here, since the enclosing branch already requires a non-empty map.
            if (downLoadingPkgMap.size() > 0)
            {
                notificationManager.notify(NOTIFICAITON_ID, notification);
            }
        }
        else
        {
            // No downloads remain, so the shared notification is removed.
            notificationManager.cancel(NOTIFICAITON_ID);
        }
    }
    
    // 获取当前时间
    private String getCurrentTime()
    {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:ss"); // 格式化时间
        Date date = new Date(currentTime);
        return formatter.format(date);
    }
    
    // 更新/创建下载进度通知（下载进行中）
    public void updateDownloadNotification(Context context, String pkg,
            String appName, int max, int progress, String speed)
    {
        // One notification per package: the first call builds it, and later calls only update its
        // views.
        NotificationBean nBean = notificationMap.get(pkg);
        if (nBean == null)
        {
            // On the first call the ticker and title use the start string; later calls change the
            // title to the downloading string.
            Notification notification = new Notification(
                    R.drawable.push, appName
                            + context.getString(R.string.notification_start_string),
                    System.currentTimeMillis());
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            Intent intent = new Intent(context, "me.privilin.androidassist".equals(pkg) ? MainActivity.class
                    : UserDownActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.contentIntent = PendingIntent.getActivity(context, 0,intent, 0);
            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(),
                    R.layout.notification_download_item);
            remoteViews.setTextViewText(R.id.tv_title_notification, appName
                    + context.getString(R.string.notification_start_string));
            remoteViews.setProgressBar(R.id.pb_download_notification, max,
                    progress, false);
            // The percentage is truncated: progress 37 of max 120 gives 30.83, shown as "30%".
            // With max 0 the float division gives NaN or infinity, which the int cast turns into 0
            // or Integer.MAX_VALUE.
            remoteViews.setTextViewText(
                    R.id.tv_progress,
                    String.format("%s%%", (int) ((float) progress / max * 100)));
            remoteViews.setTextViewText(R.id.tv_notification_speed, speed);
            notification.contentView = remoteViews;
            nBean = new NotificationBean();
            // A fresh id from newId gives each package its own slot, which it keeps until
            // cancelAll.
            nBean.setId(newId());
            nBean.setNotification(notification);
            notificationMap.put(pkg, nBean);
        }
        else
        {
            Intent intent = new Intent(context, "me.privilin.androidassist".equals(pkg) ? MainActivity.class
                    : UserDownActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The content intent is rebuilt on every update, using the same target rule as on
            // creation.
            nBean.getNotification().contentIntent = PendingIntent
                    .getActivity(context, 0, intent, 0);
            RemoteViews remoteViews = nBean.getNotification().contentView;
            remoteViews.setTextViewText(R.id.tv_title_notification, appName
                    + context.getString(
                            R.string.notification_downloading_string));
            remoteViews.setProgressBar(R.id.pb_download_notification, max,
                    progress, false);
            remoteViews.setTextViewText(
                    R.id.tv_progress,
                    String.format("%s%%", (int) ((float) progress / max * 100)));
            remoteViews.setTextViewText(R.id.tv_notification_speed, speed);
            nBean.getNotification().contentView = remoteViews;
        }
        // Posting under the stored id replaces the package's previous notification rather than
        // adding another one.
        notificationManager.notify(nBean.getId(), nBean.getNotification());
    }
    
    // 更新 创建下载完成通知
    public void completeDownloadNotification(Context context, String pkg,
            String appName, String filepath)
    {
        // Nothing is posted for a package the progress overload never saw, since there is no id to
        // reuse.
        NotificationBean nBean = notificationMap.get(pkg);
        LogUtils.log2Console(TAG, "completeDownloadNotification----nBean="+nBean);
        if (nBean != null)
        {
            // A new notification takes over the progress notification's id; the map entry is not
            // changed and still holds the progress notification.
            Notification n = new Notification(
                    R.drawable.push,
                    appName
                            + context.getString(
                                    R.string.notification_download_done_title_string),
                    System.currentTimeMillis());
            // Auto-cancel removes it when tapped, unlike the ongoing progress notification.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.sound = Uri.parse("android.resource://" + context.getPackageName()
                    + "/2131034112");
            // Tapping opens the downloaded file with the APK MIME type, which hands it to the
            // system package installer.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filepath)),
                    "application/vnd.android.package-archive");
            // setLatestEventInfo and this Notification constructor are deprecated, hence the
            // SuppressWarnings on the class.
            n.setLatestEventInfo(
                    context,
                    appName,
                    context.getString(
                            R.string.notification_download_done_detail_string),
                    PendingIntent.getActivity(context, 0, intent, 0));
            notificationManager.notify(nBean.getId(), n);
        }
    }
    
    /**
     * 弹出通知
     */
    public void pushNotification(Context application, String message)
    {
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        long timeNow = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.push, application.getString(R.string.app_name), timeNow);
        // Adds the default sound to the existing defaults, and auto-cancel clears the notification
        // on tap.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent();
        intent.setClass(application, CustomFeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 10 with FLAG_UPDATE_CURRENT, so a repeat call refreshes the existing
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(application, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        CharSequence title = application.getString(R.string.app_name);
        notification.setLatestEventInfo(application, title, message,
                pendingIntent);
        // A fixed id, so each new message replaces the previous one.
        notificationManager.notify(10, notification);
    }
}
