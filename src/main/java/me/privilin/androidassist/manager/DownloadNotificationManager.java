/*
 * Tracks one status-bar notification per package name for app downloads.
 * updateDownloadNotification creates an ongoing progress notification on the first call for a
 * package, then reuses the stored Notification and RemoteViews on later calls.
 * completeDownloadNotification replaces it under the same id with a tap-to-install notice, and
 * cancel removes it from both the map and the system. Ids come from a counter starting at 1, and
 * the map is the only link between a package and its id, so update must run before complete for
 * anything to show. pushNotification is separate and always posts under the fixed id 10.
 */
package me.privilin.androidassist.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.io.File;
import java.util.HashMap;

import me.privilin.androidassist.DownloadActivity;
import me.privilin.androidassist.FeedbackActivity;
import me.privilin.androidassist.R;
import me.privilin.androidassist.bean.NotificationBean;
import me.privilin.androidassist.utils.LogUtils;

public class DownloadNotificationManager {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static DownloadNotificationManager instance;
	private NotificationManager notificationManager;
	/**
	 * Last id handed out; it starts at 0, so the first notification gets id 1.
	 */
	private int idCount;
	/**
	 * Maps a package name to its notification id and the Notification object that is updated in
	 * place.
	 */
	private HashMap<String, NotificationBean> notificationMap;
	public final String WEB = "0";
	public final String SPECIALDETAIL = "1";
	public final String APPDETAIL = "2";
	public final String GIFTDETAIL = "4";

	private DownloadNotificationManager(Context context) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMap = new HashMap<String, NotificationBean>();
	}

	/**
	 * Double-checked lazy creation; only the context from the first call is used to obtain the
	 * NotificationManager, and later contexts are ignored.
	 */
	public static DownloadNotificationManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadNotificationManager.class) {
				if (instance == null) {
					instance = new DownloadNotificationManager(context);
				}
			}
		}
		return instance;
	}

	private int newId() {
		return ++idCount;
	}

	/**
	 * Does nothing when the package has no entry; because the entry is removed, a later update for
	 * the same package starts a fresh notification with a new id.
	 */
	public void cancel(Context context, String pkgName) {
		NotificationBean nBean = notificationMap.remove(pkgName);
		if (nBean != null) {
			Integer id = nBean.getId();
			if (id != null) {
				notificationManager.cancel(id);
			}
		}

	}

	/**
	 * Also clears the map, so each package's next update creates a new notification.
	 */
	public void cancelAll(Context context) {
		notificationMap.clear();
		notificationManager.cancelAll();
	}

	/**
	 * The first call for a package builds the notification with the start title; later calls reuse
	 * the stored one, switch to the downloading title and add a content intent that opens
	 * DownloadActivity.
	 */
	public void updateDownloadNotification(Context context, String pkgName, String showName, int progressMax,
			int progress, String speed) {
		int icon = R.drawable.push;
		String title = showName + context.getString(R.string.notification_start_string);
		Notification n = null;
		RemoteViews rv = null;
		NotificationBean nBean = notificationMap.get(pkgName);
		if (nBean == null) {
			long when = System.currentTimeMillis();
			n = new Notification(icon, title, when);
			// The ongoing flag stops the user from swiping the progress notification away.
			n.flags = Notification.FLAG_ONGOING_EVENT;
			rv = new RemoteViews(context.getPackageName(), R.layout.notification_download_item);
			rv.setTextViewText(R.id.tv_title_notification, title);
		} else {
			Intent intent = new Intent(context, DownloadActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent nPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			// Editing the stored view changes the same Notification held in the map, so these
			// values carry into later calls.
			rv = nBean.getNotification().contentView;
			n = nBean.getNotification();
			n.contentIntent = nPendingIntent;
			title = showName + context.getString(R.string.notification_downloading_string);
			rv.setTextViewText(R.id.tv_title_notification, title);
		}
		rv.setProgressBar(R.id.pb_download_notification, progressMax, progress, false);
		// Percent is computed in float then truncated: progress 30 of progressMax 120 gives
		// (int)(0.25 * 100) = 25, shown as "25%".
		rv.setTextViewText(R.id.tv_progress, String.format("%s%%", (int) ((float) progress / progressMax * 100)));
		rv.setTextViewText(R.id.tv_notification_speed, speed);
		n.contentView = rv;

		// The entry is stored only after the view is filled, so the first notify already shows
		// progress.
		if (nBean == null) {
			nBean = new NotificationBean();
			int newId = newId();
			nBean.setId(newId);
			nBean.setNotification(n);
			notificationMap.put(pkgName, nBean);
		}

		// Reusing the same id replaces the existing notification instead of adding another.
		notificationManager.notify(nBean.getId(), nBean.getNotification());
	}

	/**
	 * Does nothing if no progress notification exists for the package; otherwise it posts under
	 * that id, replacing the progress view. The map entry is kept, so a later update call would
	 * reuse the old ongoing Notification.
	 */
	public void completeDownloadNotification(Context context, String pkgName, String name, String fileName) {
		NotificationBean nBean = notificationMap.get(pkgName);
		LogUtils.log2Console(getClass(), "completeDownloadNotification----nBean=" + nBean);
		if (nBean != null) {
			int icon = R.drawable.push;
			String title = name + context.getString(R.string.notification_download_done_title_string);
			Notification notification = new Notification(icon, title, System.currentTimeMillis());
			// Auto-cancel dismisses the notice once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131034112");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// Tapping asks the system to view the downloaded file with the APK package MIME type,
			// which opens the installer.
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			notification.setLatestEventInfo(context, name,
					context.getString(R.string.notification_download_done_detail_string), contentIntent);
			notificationManager.notify(nBean.getId(), notification);
		}
	}

	/**
	 * Fetches its own NotificationManager from the given context rather than using the cached one.
	 */
	public void pushNotification(Context application, String message) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(ns);

		int icon = R.drawable.push;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, application.getString(R.string.app_name), when);

		notification.defaults = Notification.DEFAULT_SOUND;

		int tabNum = 10;
		int id = 10;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = application.getString(R.string.app_name);
		CharSequence contentText = message;

		Intent notificationIntent = new Intent();
		notificationIntent.setClass(application, FeedbackActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


		// Request code 10 with FLAG_UPDATE_CURRENT makes repeated pushes reuse a single
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(application, id, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(application, contentTitle, contentText, contentIntent);

		mNotificationManager.notify(tabNum, notification);
	}
}
