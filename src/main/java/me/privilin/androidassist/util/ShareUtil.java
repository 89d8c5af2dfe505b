/*
 * Shares one line of text, the app's label, by sending an ACTION_SEND text/plain intent aimed at
 * one target app per platform. A process-wide singleton keeps a weak reference to the latest
 * activity, which getInstance and initData refresh; initData must run before sharing for the text
 * to be set. When no installed activity can take the intent, a toast names the missing platform
 * instead of starting anything.
 */
package me.privilin.androidassist.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：新浪微博、人人、微信好友、微信朋友圈、QQ空间、QQ。
 * 分享内容在 initData 中准备，各平台用系统的发送 Intent 交给对应的客户端。
 */
public class ShareUtil {

	private static ShareUtil instance;

	/**
	 * A weak reference lets a finished activity be garbage-collected while the singleton lives on;
	 * getActivity then returns null and sharing does nothing.
	 */
	private WeakReference<Activity> activityRef;

	/** 分享的文字内容 */
	private String shareContent;

	private ShareUtil(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}

	private Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	/**
	 * The first call creates the instance; later calls swap in a non-null activity, and a null
	 * argument keeps the previous one.
	 */
	public static synchronized ShareUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareUtil(activity);
		} else if (activity != null) {
			instance.activityRef = new WeakReference<Activity>(activity);
		}
		return instance;
	}

	/**
	 * 准备分享内容：应用名称
	 */
	public void initData(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		shareContent = String.valueOf(label);
	}

	/**
	 * 新浪微博、人人
	 */
	public void shareUtil(SHARE_MEDIA media) {
		Activity activity = getActivity();
		// Only the two media cases act; any other value leaves the switch without sharing.
		switch (media) {
		case SINA:
			share(activity, "com.sina.weibo", null, "新浪微博");
			break;
		case RENREN:
			share(activity, "com.renren.mobile.android", null, "人人");
			break;
		}
	}

	/**
	 * 微信：1 发给好友，0 发到朋友圈
	 */
	public void shareWeiXin(int type) {
		Activity activity = getActivity();
		// Any type other than 1 goes to the timeline screen, not only 0.
		if (type == 1) {
			share(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "微信");
		} else {
			share(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信");
		}
	}

	public void shareQQ(Activity activity) {
		share(activity, "com.tencent.mobileqq", null, "QQ");
	}

	public void shareQQZone(Activity activity) {
		share(activity, "com.qzone", null, "QQ空间");
	}

	private void share(Activity from, String packageName, String className, String platformName) {
		if (from == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		// With a class name the intent targets that exact activity; otherwise it is limited to the
		// package and the system picks a matching activity inside it.
		if (className != null) {
			intent.setComponent(new ComponentName(packageName, className));
		} else {
			intent.setPackage(packageName);
		}
		// resolveActivity returns null when no installed activity matches, and this is checked
		// before startActivity so a missing app shows a toast instead of throwing
		// ActivityNotFoundException.
		if (intent.resolveActivity(from.getPackageManager()) == null) {
			Toast.makeText(from, "没有安装" + platformName, Toast.LENGTH_SHORT).show();
			return;
		}
		from.startActivity(intent);
	}

}
