/*
 * Static helpers that read device identifiers, telephony, Wi-Fi and network state, kernel and app
 * version, install channel and screen size, plus opening a URL and probing or requesting root.
 * Identifier getters turn a null value or a missing-permission SecurityException into an empty
 * string, so callers such as Utils.getCommonParameters get an empty field instead of null. getUUid
 * combines three of those identifiers into a repeatable UUID, and execRoot hands the su check to
 * RootUtil on a worker thread and reports the outcome through a Handler.
 */
package me.privilin.androidassist.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import me.privilin.androidassist.application.InitApplication;

/**
 * 设备信息：请求头里的设备参数、屏幕尺寸、渠道、版本和 root 相关操作。
 */
public class DeviceInfoUtils {

	/** 常见的 su 所在位置 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su",
			"/sbin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
			"/data/local/bin/su", "/data/local/xbin/su" };

	/** 渠道号所在的 meta-data */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * Each call looks the service up again through getSystemService; nothing is cached.
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static WifiInfo getWifiInfo(Context context) {
		// The application context is used so the WifiManager keeps no reference to an activity.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return null;
		}
		// getConnectionInfo describes the current Wi-Fi link; the three Wi-Fi getters below turn a
		// null info or a null field into an empty string.
		return wifiManager.getConnectionInfo();
	}

	/** 设备ID（IMEI） */
	public static String getImei(Context context) {
		try {
			// Reading telephony ids needs the phone-state permission; without it the
			// SecurityException is caught and an empty string returned, the same pattern the IMSI,
			// line number and SIM serial getters follow.
			String imei = getTelephonyManager(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** imsi */
	public static String getImsi(Context context) {
		try {
			String imsi = getTelephonyManager(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 手机号码 */
	public static String getPhoneNumber(Context context) {
		try {
			String number = getTelephonyManager(context).getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 序列号（SIM卡序列号） */
	public static String getSerailNo(Context context) {
		try {
			String serial = getTelephonyManager(context).getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** 主板序列号 */
	public static String getSerial() {
		return Build.SERIAL == null ? "" : Build.SERIAL;
	}

	/** Android ID */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/** 本机 wifi 网卡 mac */
	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	/** 路由器 mac（BSSID） */
	public static String getRouterAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getBSSID() == null) {
			return "";
		}
		return info.getBSSID();
	}

	/** SSID 无线路由器的名字 */
	public static String getWifiSSID(Context context) {
		WifiInfo info = getWifiInfo(context);
		if (info == null || info.getSSID() == null) {
			return "";
		}
		return info.getSSID();
	}

	/** 本机第一个非回环的 IPv4 地址，没有网络时为空串 */
	public static String getIpAddress(Context context) {
		// Interfaces and their addresses are visited in the order the system lists them; the first
		// address that is not loopback and is 4 bytes long, which means IPv4, wins, while 16-byte
		// IPv6 addresses are skipped. A SocketException or no match gives an empty string.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 设备系统版本 */
	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 设备语言 */
	public static String getLocaleLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 设备国家 */
	public static String getLocaleCountry() {
		return Locale.getDefault().getCountry();
	}

	/** 当前是否 wifi 连接 */
	public static boolean isWifiConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only an active network that is connected and of Wi-Fi type counts; mobile data or no
		// active network gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 基带版本 */
	public static String getBaseband() {
		String baseband = Build.getRadioVersion();
		return baseband == null ? "" : baseband;
	}

	/** 内核版本：/proc/version 中 "Linux version" 之后的版本号 */
	public static String getFormattedKernelVersion() {
		BufferedReader reader = null;
		try {
			// Only the first line of /proc/version is read; 256 is the reader's buffer size in
			// chars.
			reader = new BufferedReader(new FileReader("/proc/version"), 256);
			String line = reader.readLine();
			if (line == null) {
				return "";
			}
			// Splitting that line on runs of whitespace gives "Linux", "version", "3.4.0-xxx",
			// ..., so index 2 is the version string; a line with fewer than three tokens is
			// returned whole.
			String[] parts = line.split("\\s+");
			// Linux version 3.4.0-xxx (builder@host) ...
			if (parts.length > 2) {
				return parts[2];
			}
			return line;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closing in finally covers the early returns as well as the exception path.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static GsmCellLocation getGsmCellLocation(Context context) {
		try {
			CellLocation location = getTelephonyManager(context).getCellLocation();
			// Only a GSM location carries a LAC and cell id; any other location type, a null
			// location or a SecurityException gives null, which getLac and getCellId turn into -1.
			if (location instanceof GsmCellLocation) {
				return (GsmCellLocation) location;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 位置区码，取不到时为 -1 */
	public static int getLac(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return location == null ? -1 : location.getLac();
	}

	/** 基站编号，取不到时为 -1 */
	public static int getCellId(Context context) {
		GsmCellLocation location = getGsmCellLocation(context);
		return location == null ? -1 : location.getCid();
	}

	/** 由 Android ID、IMEI 和主板序列号算出的设备 uuid，同一设备每次相同 */
	public static String getUUid(Context context) {
		String androidId = getAndroidId(context);
		String imei = getImei(context);
		String serial = getSerial();
		// The high 64 bits are androidId.hashCode() widened to long; the low 64 bits hold
		// imei.hashCode() in their upper half and serial.hashCode() in their lower half. The mask
		// stops a negative serial hash from sign-extending over the imei half: a serial hash of -1
		// becomes 0x00000000FFFFFFFF instead of all ones. String.hashCode is fixed by the
		// language, so the same three strings always give the same UUID.
		UUID uuid = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | (serial.hashCode() & 0xffffffffL));
		return uuid.toString();
	}

	/** APP当前版本名 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 渠道号（清单中的 UMENG_CHANNEL），没有配置时为空串 */
	public static String getChannel(Context context) throws PackageManager.NameNotFoundException {
		// GET_META_DATA is required or metaData is left null; a missing package name throws
		// NameNotFoundException to the caller.
		ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
				context.getPackageName(), PackageManager.GET_META_DATA);
		if (applicationInfo.metaData == null) {
			return "";
		}
		Object channel = applicationInfo.metaData.get(CHANNEL_KEY);
		// A numeric-looking meta-data value is stored as a number rather than a string, so
		// String.valueOf is used instead of a cast.
		return channel == null ? "" : String.valueOf(channel);
	}

	/** 渠道号，取自应用的清单；取不到时为空串 */
	public static String getChannelId() {
		try {
			// Uses the application instance from InitApplication, so it needs no caller context
			// but requires that instance to exist already.
			return getChannel(InitApplication.getInitApplication());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	/**
	 * 屏幕宽高（像素），[0] 宽，[1] 高；activity 为空时用 context 的资源取
	 */
	public static int[] getWeithAndHeight(Context context, Activity activity) {
		DisplayMetrics metrics;
		// Without an activity the resources' display metrics are used instead of the window's
		// default display.
		if (activity != null) {
			metrics = getDisplayMetrics(activity);
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** 用浏览器打开网址 */
	public static void openBrowser(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the browser; if no installed
		// app can view the URI, startActivity throws ActivityNotFoundException.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 设备上是否有 su（已经 Root） */
	public static boolean isRoot(Context context) {
		// Only checks whether one of the listed su paths exists as a file; su is not run.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 在子线程中申请 root 权限，结果发给 handler：what 为 1 获取成功，2 失败
	 */
	public static void execRoot(Context context, final Handler handler) {
		// execRootCmdSilent waits for the su process to exit, so it runs on a new thread instead
		// of the caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int code = RootUtil.execRootCmdSilent("echo root");
				// Exit code 0 means the echo ran under su; -1 from a failed start or any other
				// exit code is reported as failure.
				handler.sendEmptyMessage(code == 0 ? Constants.MESSAGE_REQUEST_ROOT_SUCCESS : Constants.MESSAGE_REQUEST_ROOT_FAILDED);
			}
		}).start();
	}

}
