package me.privilin.androidassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import privilin.stubs.StatisticsServer;
import privilin.stubs.StoreServer;

/**
 * Downloads, install, updates, uninstall, self-update, statistics and network state, from the
 * app's start, on the apps 1014-1019 of the store stand-in's data. The device (Wi-Fi, a mounted
 * SD card), the services Android would run (ServiceHost) and the package installer (a package
 * added to the package manager and its broadcast) are the host's part.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String MAP = "com.example.tool.map";
	private static final String WALLPAPER = "com.example.tool.wallpaper";
	private static final String WEATHER = "com.example.tool.weather";
	private static final String ACCOUNT = "com.example.tool.account";
	private static final String TORCH = "com.example.tool.torch";
	private static final String RECORDER = "com.example.tool.recorder";
	private static final String COMPASS = "com.example.tool.compass";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServers() {
		org.robolectric.shadows.ShadowLog.stream = System.out; //DEBUG
		StoreServer.start();
		StatisticsServer.start();
		network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil.DOWNLOAD_PATH = apk("x").getParent();
	}

	@After
	public void stopServers() throws Exception {
		ServiceHost.stopAll();
		ServiceHost.endProcess(me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.UpdateList.class,
				me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean.class,
				me.privilin.androidassist.nick.download.module.DBController.class, DownloadManager.class,
				me.privilin.androidassist.nick.download.notification.DownloadNotificationManager.class,
				me.privilin.androidassist.db.DownPauseStateDao.class, me.privilin.androidassist.db.UpdateDao.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.downutil.OpenRootDialog.class);
		StatisticsServer.stop();
		StoreServer.stop();
	}

	@Test
	public void downloadFromDetailWritesFileAndRowStartsInstallerAndReportsTheInstall() throws Exception {
		Activity detail = detail(mainScreen(), MAP, "离线地图");
		assertTrue(AppDriver.clickText(detail, "下载"));
		Intent install = installerStarted();
		File apk = apk(MAP);
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(StoreServer.apkBytes(MAP), Files.readAllBytes(apk.toPath()));
		DownloadTask row = row(MAP);
		assertEquals(1, row.getStatus());
		assertEquals(apk.length(), row.getTotalBytes());
		assertTrue(broadcast("android.intent.action.CURRENTBYTES_DOWNLOADED", MAP) != null);
		assertEquals((int) apk.length(), broadcast("com.nick.download", MAP).getIntExtra("totalSize", 0));
		assertEquals("快速安装失败", ShadowToast.getTextOfLatestToast()); // the root shell answers refused
		assertTrue(ServiceHost.waitFor(() -> StoreServer.downloads().containsKey(MAP), 10));

		installed(MAP, "1.0.0", 4096);
		assertTrue(ServiceHost.waitFor(() -> StoreServer.installs().containsKey(MAP), 10));
		assertFalse("the apk is deleted once installed", apk.exists());
	}

	@Test
	public void pausedDownloadResumesWithARangeRequestAndShowsItsNotification() throws Exception {
		Activity detail = detail(mainScreen(), WALLPAPER, "高清壁纸");
		View button = detail.findViewById(R.id.down_btn_view).findViewById(R.id.downing_layout);
		button.performClick();
		File apk = apk(WALLPAPER);
		assertTrue(ServiceHost.waitFor(() -> apk.length() > 200000 && notificationTexts().contains("高清壁纸"), 10));
		button.performClick();
		assertTrue(ServiceHost.waitFor(() -> broadcast("com.downloading.pause", WALLPAPER) != null, 5));
		ServiceHost.waitFor(() -> false, 1);
		long paused = apk.length();
		ServiceHost.waitFor(() -> false, 1);
		assertEquals("no byte comes while paused", paused, apk.length());
		assertTrue(paused < StoreServer.apkBytes(WALLPAPER).length);

		button.performClick();
		installerStarted();
		StoreServer.Request resumed = null;
		for (StoreServer.Request r : StoreServer.requests())
			if (r.uri.equals("/apk/" + WALLPAPER + ".apk"))
				resumed = r;
		assertEquals("bytes=" + paused + "-" + (StoreServer.apkBytes(WALLPAPER).length - 1), resumed.headers.get("range"));
		assertArrayEquals(StoreServer.apkBytes(WALLPAPER), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aDownloadWithNoFileBehindItsLinkIsRetriedThreeTimesThenReported() throws Exception {
		Activity detail = detail(mainScreen(), WEATHER, "天气预报");
		assertTrue(AppDriver.clickText(detail, "下载"));
		assertTrue(ServiceHost.waitFor(() -> "下载失败，网络中断".equals(ShadowToast.getTextOfLatestToast()), 20));
		assertEquals(4, StoreServer.requests().stream().filter(r -> r.host.equals("download.example")).count());
		assertFalse(apk(WEATHER).exists());
	}

	@Test
	public void onMobileDataADownloadWaitsForTheUsersYes() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		Activity detail = detail(mainScreen(), COMPASS, "指南针");
		assertTrue(AppDriver.clickText(detail, "下载"));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ServiceHost.waitFor(() -> false, 1);
		assertFalse(StoreServer.requests().stream().anyMatch(r -> r.host.equals("download.example")));
		assertTrue(clickIn(ask.getWindow().getDecorView(), "继续下载"));
		installerStarted();
		assertTrue(apk(COMPASS).exists());
	}

	// ------------------------------------------------------------------ host

	private static Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(ServiceHost.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		Activity main = AppDriver.start(next[0]);
		ServiceHost.run();
		return main;
	}

	/** The detail page a market://details?id= link opens, once it shows the name. */
	private static Activity detail(Activity from, String pkg, String name) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		ResolveInfo info = from.getPackageManager().resolveActivity(view, 0);
		view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity detail = AppDriver.start(view);
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(detail).contains(name), 10));
		return detail;
	}

	private Intent installerStarted() {
		Intent[] started = new Intent[1];
		assertTrue(ServiceHost.waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && "application/vnd.android.package-archive".equals(i.getType()))
				started[0] = i;
			return started[0] != null;
		}, 30));
		return started[0];
	}

	private static File apk(String pkg) {
		return new File(Environment.getExternalStorageDirectory(), "privilin/download/" + pkg + ".apk");
	}

	private DownloadTask row(String pkg) {
		for (DownloadTask t : DownloadManager.getInstance(app).getAllDownloadTask())
			if (t.getId().equals(pkg))
				return t;
		return null;
	}

	private Intent broadcast(String action, String pkg) {
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if (action.equals(b.getAction()) && pkg.equals(b.getStringExtra("pkg")))
				return b;
		return null;
	}

	/** What the package installer does: the package is there, and PACKAGE_ADDED goes out. */
	private void installed(String pkg, String version, long codeSize) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.name = pkg;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = codeSize;
		shadowOf(app.getPackageManager()).installPackage(p);
		shadowOf(app.getPackageManager()).addPackage(p, stats);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		app.sendBroadcast(added);
	}

	/** The texts of the notifications in the shade. */
	private String notificationTexts() {
		StringBuilder sb = new StringBuilder();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications())
			if (n.contentView != null)
				texts(n.contentView.apply(app, null), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView)
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	private static boolean clickIn(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				if (clickIn(((android.view.ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}
}
