/*
 * Assorted helpers: the pipe-joined statistics metadata built from DeviceInfoUtils and
 * PreferencesUtils, the top activity and whether this app is in the background, file existence,
 * dip-to-pixel conversion and timestamp formatting.
 */
package me.privilin.androidassist.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 统计公共参数、前台 Activity、文件和单位换算等小工具
 */
public class Utils {

	/** 公共参数之间的分隔符 */
	private static final String SEPARATOR = "|";

	/**
	 * 统计用的公共参数(metadata)：imei|mac|android id|应用版本|渠道|系统版本|机型|uid
	 */
	public static String getCommonParameters(Context context) {
		String channel;
		try {
			// A NameNotFoundException leaves the channel field empty instead of failing the whole
			// string.
			channel = DeviceInfoUtils.getChannel(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channel = "";
		}
		StringBuilder builder = new StringBuilder();
		// Eight fields are appended in a fixed order with seven separators between them; an absent
		// uid is written as "0".
		builder.append(DeviceInfoUtils.getImei(context)).append(SEPARATOR)
				.append(DeviceInfoUtils.getMacAddress(context)).append(SEPARATOR)
				.append(DeviceInfoUtils.getAndroidId(context)).append(SEPARATOR)
				.append(DeviceInfoUtils.getAppVersionName(context)).append(SEPARATOR)
				.append(channel).append(SEPARATOR)
				.append(DeviceInfoUtils.getDeviceVersion()).append(SEPARATOR)
				.append(Build.MODEL).append(SEPARATOR)
				.append(PreferencesUtils.getValue(context, "uid", "0"));
		return builder.toString();
	}

	private static ComponentName getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first running task is requested; its top activity stands for what is in the
		// foreground.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	/**
	 * 栈顶 Activity 的类名，取不到时为空串
	 */
	public static String getTopActivityName(Context context) {
		ComponentName topActivity = getTopActivity(context);
		if (topActivity == null) {
			return "";
		}
		return topActivity.getClassName();
	}

	/**
	 * 栈顶 Activity 不属于本应用时，本应用在后台
	 */
	public static boolean isRunningBackGround(Context context) {
		ComponentName topActivity = getTopActivity(context);
		if (topActivity == null) {
			// When no task information is available the app is treated as being in the background.
			return true;
		}
		return !context.getPackageName().equals(topActivity.getPackageName());
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5 px, and 5 dip gives 7.5 + 0.5 = 8 px.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 毫秒时间转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String convertTimeToString(long time) {
		// A new SimpleDateFormat per call avoids sharing one, since the class is not thread-safe;
		// the default time zone applies.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return format.format(new Date(time));
	}

}
