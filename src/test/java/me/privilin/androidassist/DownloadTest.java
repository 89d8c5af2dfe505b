/*
 * Runs the app under Robolectric from its splash screen against StoreServer and StatisticsServer,
 * and checks downloads, installs, the update and uninstall lists, self-update, statistics uploads
 * and reactions to network changes. Before each test, startServers brings both servers up, reports
 * Wi-Fi and a mounted SD card, and points the app's download folder, download database and
 * statistics uploader at this run. After each test, stopServers pauses running downloads, stops
 * the services ServiceHost runs and hands the classes holding process-wide state to endProcess.
 * Tests reach screens through mainScreen and detail, then poll with ServiceHost.waitFor for files,
 * rows, broadcasts, dialogs, toasts or server records. Installs and removals are played by editing
 * the shadow package manager and sending the package broadcasts.
 */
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
import java.util.List;
import java.util.Map;

import me.privilin.androidassist.nick.download.bean.DownloadTask;
import me.privilin.androidassist.nick.download.module.DownloadManager;
import me.privilin.androidassist.nick.download.service.DService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
	/**
	 * Package names of store apps the tests download, install or list; each is passed with the
	 * label its detail page or list row must show.
	 */
	private static final String MAP = "com.example.tool.map";
	private static final String WALLPAPER = "com.example.tool.wallpaper";
	private static final String WEATHER = "com.example.tool.weather";
	private static final String ACCOUNT = "com.example.tool.account";
	private static final String TORCH = "com.example.tool.torch";
	private static final String RECORDER = "com.example.tool.recorder";
	private static final String COMPASS = "com.example.tool.compass";
	private static final String ALARM = "com.example.tool.alarm";
	private static final String CALENDAR = "com.example.tool.calendar";
	private static final String MEMO = "com.example.tool.memo";

	/**
	 * The test's application; every helper that sends broadcasts, reads the package manager or
	 * opens databases goes through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServers() throws Exception {
		// Both servers are up before any screen opens; a test that needs one down stops it
		// afterwards, as the statistics and network tests do.
		StoreServer.start();
		StatisticsServer.start();
		// Wi-Fi is the default connection; the mobile-data tests switch with network later, and
		// offlineNoRefreshIsSent clears every connection.
		network(ConnectivityManager.TYPE_WIFI);
		// A mounted external storage lets the app write under getExternalStorageDirectory, where
		// apk looks for the files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder comes from apk so the app writes each file where the assertions read it; the
		// name passed is irrelevant, only its parent is kept.
		me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil.DOWNLOAD_PATH = apk("x").getParent();
		// a new process opens this run's database (the download controller keeps the one it opened first)
		java.lang.reflect.Field db = me.privilin.androidassist.nick.download.module.DBController.class.getDeclaredField("database");
		db.setAccessible(true);
		// getInstance(app) returns the shared controller, and a fresh writable database from the
		// helper replaces the connection it holds.
		db.set(me.privilin.androidassist.nick.download.module.DBController.getInstance(app),
				new me.privilin.androidassist.nick.download.db.DownloadDatabaseHelper(app).getWritableDatabase());
		// NetTask keeps the application in a static field, hence the null target; it is set to
		// this test's application so uploads use the current context.
		java.lang.reflect.Field uploader = me.privilin.androidassist.statistical.NetTask.class.getDeclaredField("application");
		uploader.setAccessible(true);
		uploader.set(null, app);
	}

	@After
	public void stopServers() throws Exception {
		// No DService means no download started in this test, so nothing is paused.
		DService downloads = ServiceHost.get(DService.class);
		if (downloads != null) // the process ends: its download threads stop
			for (String pkg : downloads.getDownloadingTask())
				downloads.pause(pkg);
		// A condition that is never true turns waitFor into a one-second pause, giving the
		// download threads time to see the pause before the services stop.
		ServiceHost.waitFor(() -> false, 1);
		// Services stop first; endProcess then gets every class listed whose instance lives for
		// the process: the app-state and download lists, the download controller, manager and
		// notifications, the DAOs and the statistics DAOs.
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
				me.privilin.androidassist.mdcontent.managermodule.impl.downutil.OpenRootDialog.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsClickDownloadDao.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsDownloadAppDao.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsAdvertInfoDao.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsPageDao.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsUpdateInfoDao.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsUserTemporaryDao.class);
		// The servers stop last, after the app's services; stop is called even where a test
		// already stopped the statistics server.
		StatisticsServer.stop();
		StoreServer.stop();
	}

	@Test
	public void downloadFromDetailWritesFileAndRowStartsInstallerAndReportsTheInstall() throws Exception {
		// Follows one download from the detail page's button to the written file, its row, the
		// progress broadcasts, the refused quick install and the store's download report, then
		// after the install to the install report and the file's removal.
		Activity detail = detail(mainScreen(), MAP, "离线地图");
		assertTrue(AppDriver.clickText(detail, "下载"));
		Intent install = installerStarted();
		File apk = apk(MAP);
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(StoreServer.apkBytes(MAP), Files.readAllBytes(apk.toPath()));
		DownloadTask row = row(MAP);
		// After a finished download the row's status must be 1 and its total bytes the file's
		// length.
		assertEquals(1, row.getStatus());
		assertEquals(apk.length(), row.getTotalBytes());
		assertTrue(broadcast("android.intent.action.CURRENTBYTES_DOWNLOADED", MAP) != null);
		// totalSize is read as an int, so the file length is cast to int for the comparison.
		assertEquals((int) apk.length(), broadcast("com.nick.download", MAP).getIntExtra("totalSize", 0));
		assertEquals("快速安装失败", ShadowToast.getTextOfLatestToast()); // the root shell answers refused
		// The report reaches the store from a background thread, so it is polled for up to 30
		// seconds.
		assertTrue(ServiceHost.waitFor(() -> StoreServer.downloads().containsKey(MAP), 30));

		// The code size matters only to the uninstall list; here the package just has to exist.
		installed(MAP, "离线地图", "1.0.0", 4096);
		assertTrue(ServiceHost.waitFor(() -> StoreServer.installs().containsKey(MAP), 30));
		assertFalse("the apk is deleted once installed", apk.exists());
	}

	@Test
	public void aStoppedDownloadServiceStopsItsDownloadsAndWaitingInstallsWithNoThreadFailing() throws Exception {
		// A CopyOnWriteArrayList because the handler runs on the app's worker threads while the
		// test thread reads the list.
		List<Throwable> failed = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler receives failures of any thread that has no handler of its own; the
		// previous one is put back in finally so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
		try {
			Activity main = mainScreen();
			assertTrue(AppDriver.clickText(detail(main, WALLPAPER, "高清壁纸"), "下载"));
			assertTrue(AppDriver.clickText(detail(main, MAP, "离线地图"), "下载"));
			// The toast marks the finished download whose quick install was refused; the wallpaper
			// download is still running then, as the length checks below require.
			assertTrue(ServiceHost.waitFor(() -> "快速安装失败".equals(ShadowToast.getTextOfLatestToast()), 30));
			ServiceHost.stopAll(); // within the two seconds the automatic install waits
			// One second lets writes already in flight land before the length is sampled.
			AppDriver.waitFor(() -> false, 1);
			long stopped = apk(WALLPAPER).length();
			// Two more seconds; an unchanged length shows the stopped service wrote nothing
			// further.
			AppDriver.waitFor(() -> false, 2);
			assertEquals(List.of(), failed);
			assertEquals("no byte comes once the service is gone", stopped, apk(WALLPAPER).length());
			// The file must be incomplete, or an unchanged length would prove nothing.
			assertTrue(stopped < StoreServer.apkBytes(WALLPAPER).length);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
	}

	@Test
	public void theDetailButtonFollowsTheAppBeingInstalledAndRemoved() throws Exception {
		Activity detail = detail(mainScreen(), MAP, "离线地图");
		assertTrue(AppDriver.clickText(detail, "下载"));
		installerStarted();
		installed(MAP, "离线地图", "1.0.0", 4096);
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(detail).endsWith("\n打开\n"), 5));
		// Removing the package and sending PACKAGE_REMOVED plays the system uninstall; the app
		// sees only the package manager and the broadcast.
		shadowOf(app.getPackageManager()).removePackage(MAP);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + MAP)));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(detail).endsWith("\n下载\n"), 5));
	}

	@Test
	public void theDetailButtonOfADownloadedAppInstallsIt() throws Exception {
		// With quick install off, the finished download still opens the installer once; the button
		// then shows the install label and a click opens the installer again with the same file.
		Activity main = mainScreen();
		me.privilin.androidassist.util.AssistStateShare.saveQuickInstall(app, false); // the setting off
		Activity detail = detail(main, MAP, "离线地图");
		assertTrue(AppDriver.clickText(detail, "下载"));
		installerStarted();
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(detail).endsWith("\n安装\n"), 5));
		assertTrue(AppDriver.clickText(detail, "安装"));
		assertEquals(Uri.fromFile(apk(MAP)), installerStarted().getData());
		// No pause broadcast may exist for the map, so the click on the install label must not be
		// taken as a pause.
		assertEquals(null, broadcast("com.downloading.pause", MAP));
	}

	@Test
	public void pausedDownloadResumesWithARangeRequestAndShowsItsNotification() throws Exception {
		Activity detail = detail(mainScreen(), WALLPAPER, "高清壁纸");
		// The same inner downing_layout view starts, pauses and resumes the download, so one
		// reference serves all three clicks.
		View button = detail.findViewById(R.id.down_btn_view).findViewById(R.id.downing_layout);
		button.performClick();
		File apk = apk(WALLPAPER);
		// 200000 bytes leaves room to pause before the end, and the notification must show the
		// app's label while it downloads.
		assertTrue(ServiceHost.waitFor(() -> apk.length() > 200000 && notificationTexts().contains("高清壁纸"), 30));
		// The second click pauses; the pause broadcast confirms it before the file is sampled.
		button.performClick();
		assertTrue(ServiceHost.waitFor(() -> broadcast("com.downloading.pause", WALLPAPER) != null, 5));
		// The length is sampled after one second and compared after another, so a write still in
		// flight when the pause began is not counted.
		ServiceHost.waitFor(() -> false, 1);
		long paused = apk.length();
		ServiceHost.waitFor(() -> false, 1);
		assertEquals("no byte comes while paused", paused, apk.length());
		assertTrue(paused < StoreServer.apkBytes(WALLPAPER).length);

		// The third click resumes, and the download runs on to the installer.
		button.performClick();
		installerStarted();
		StoreServer.Request resumed = null;
		// The loop keeps the last request for the apk's path, the one the resume made.
		for (StoreServer.Request r : StoreServer.requests())
			if (r.uri.equals("/apk/" + WALLPAPER + ".apk"))
				resumed = r;
		// The range starts at the paused length and ends at the last byte: with 200000 bytes
		// paused of a 500000-byte apk it must read bytes=200000-499999.
		assertEquals("bytes=" + paused + "-" + (StoreServer.apkBytes(WALLPAPER).length - 1), resumed.headers.get("range"));
		// The whole file must match, so the resumed part was appended at the paused offset.
		assertArrayEquals(StoreServer.apkBytes(WALLPAPER), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aDownloadWithNoFileBehindItsLinkIsRetriedThreeTimesThenReported() throws Exception {
		Activity detail = detail(mainScreen(), WEATHER, "天气预报");
		assertTrue(AppDriver.clickText(detail, "下载"));
		assertTrue(ServiceHost.waitFor(() -> "下载失败，网络中断".equals(ShadowToast.getTextOfLatestToast()), 20));
		// Only requests to download.example are counted: one first try and three retries make 4.
		assertEquals(4, StoreServer.requests().stream().filter(r -> r.host.equals("download.example")).count());
		assertFalse(apk(WEATHER).exists());
	}

	@Test
	public void onMobileDataADownloadWaitsForTheUsersYes() throws Exception {
		// With mobile data active the click opens a dialog instead of downloading; for a second no
		// request reaches the download host, and only the continue button starts it.
		network(ConnectivityManager.TYPE_MOBILE);
		Activity detail = detail(mainScreen(), COMPASS, "指南针");
		assertTrue(AppDriver.clickText(detail, "下载"));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ServiceHost.waitFor(() -> false, 1);
		assertFalse(StoreServer.requests().stream().anyMatch(r -> r.host.equals("download.example")));
		// clickIn searches the dialog's decor view, since the dialog is not part of the detail
		// activity.
		assertTrue(clickIn(ask.getWindow().getDecorView(), "继续下载"));
		installerStarted();
		assertTrue(apk(COMPASS).exists());
	}

	@Test
	public void switchingToMobileDataDuringADownloadAsksAndPausesIt() throws Exception {
		Activity detail = detail(mainScreen(), RECORDER, "录音机");
		assertTrue(AppDriver.clickText(detail, "下载"));
		File apk = apk(RECORDER);
		assertTrue(ServiceHost.waitFor(() -> apk.length() > 0, 30));
		// network changes only what ConnectivityManager reports; the app learns of the switch from
		// the CONNECTIVITY_ACTION broadcast sent next, with the new info attached.
		network(ConnectivityManager.TYPE_MOBILE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				cm.getActiveNetworkInfo()));
		assertTrue(ServiceHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
		// Confirming the dialog with its dialog_know string must pause the download, which the
		// pause broadcast and the unchanged length then show.
		assertTrue(clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_know)));
		assertTrue(ServiceHost.waitFor(() -> broadcast("com.downloading.pause", RECORDER) != null, 5));
		ServiceHost.waitFor(() -> false, 1);
		long paused = apk.length();
		ServiceHost.waitFor(() -> false, 1);
		assertEquals(paused, apk.length());
		assertTrue(paused < StoreServer.apkBytes(RECORDER).length);
	}

	@Test
	public void atMostTwoDownloadsRunAndTheThirdWaitsForAFreeSlot() throws Exception {
		Activity main = mainScreen();
		// Three downloads start in a row; the store sees a file request for the first two, and for
		// the third only once one of them ends.
		for (String[] a : new String[][] { { ALARM, "闹钟" }, { CALENDAR, "日历" }, { MEMO, "备忘录" } })
			assertTrue(AppDriver.clickText(detail(main, a[0], a[1]), "下载"));
		assertTrue(ServiceHost.waitFor(() -> fileRequests(ALARM) == 1 && fileRequests(CALENDAR) == 1, 30));
		ServiceHost.waitFor(() -> false, 1);
		// After one more second the third still has no request, so it waits in a queue and is not
		// running.
		assertEquals(0, fileRequests(MEMO));
		assertTrue(ServiceHost.waitFor(() -> fileRequests(MEMO) == 1, 20));
		// One of the first two rows must hold status 1, which a finished download holds, since the
		// third could start only after a slot freed.
		assertTrue(row(ALARM).getStatus() == 1 || row(CALENDAR).getStatus() == 1);
	}

	@Test
	public void downloadManagerFromMainScreenAndUserTabGroupsDownloadingAndDownloaded() throws Exception {
		Activity main = mainScreen();
		// The torch finishes first, so only the alarm is running when the badge is read.
		assertTrue(AppDriver.clickText(detail(main, TORCH, "手电筒"), "下载"));
		installerStarted();
		assertTrue(AppDriver.clickText(detail(main, ALARM, "闹钟"), "下载"));
		android.widget.TextView badge = main.findViewById(R.id.down_num);
		// The badge counts downloads in progress: the finished torch and the running alarm make 1.
		assertTrue(ServiceHost.waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()), 5));
		main.findViewById(R.id.set_img).performClick();
		// nextStarted gives the intent the settings image started, and start opens it; the text
		// must list the downloading group with the alarm before the downloaded group with the
		// torch.
		Activity manager = AppDriver.start(AppDriver.nextStarted(main));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(manager).matches("(?s).*下载中\\(1\\)\n.*闹钟.*已下载\\(1\\)\n.*手电筒.*"), 30));

		// In edit mode, deleting the alarm's row must remove its stored task, its file and its
		// list entry.
		assertTrue(AppDriver.clickText(manager, "编辑"));
		assertTrue(clickIn(rowWith(manager, "闹钟"), "删除"));
		assertTrue(ServiceHost.waitFor(() -> row(ALARM) == null && !apk(ALARM).exists(), 5));
		assertTrue(ServiceHost.waitFor(() -> !AppDriver.screen(manager).contains("闹钟"), 5));

		// The manager tab shows down_linear, which opens the same list; the torch must still be
		// there.
		main.findViewById(R.id.nb_manager).performClick();
		assertTrue(ServiceHost.waitFor(() -> main.findViewById(R.id.down_linear).isShown(), 5));
		main.findViewById(R.id.down_linear).performClick();
		Activity fromTab = AppDriver.start(AppDriver.nextStarted(main));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(fromTab).contains("手电筒"), 30));
	}

	@Test
	public void manageScreenShowsDownloadingDownloadedAndUpdateTabs() throws Exception {
		// Installed at 2.0.0 before launch, the account app is what the update tab lists, with the
		// store offering 2.1.0.
		installed(ACCOUNT, "记账本", "2.0.0", 100000);
		Activity main = mainScreen();
		assertTrue(AppDriver.clickText(detail(main, TORCH, "手电筒"), "下载"));
		installerStarted();
		assertTrue(AppDriver.clickText(detail(main, ALARM, "闹钟"), "下载"));
		Activity manage = AppDriver.start(new Intent(app, me.privilin.androidassist.mdcontent.managermodule.ManageActivity.class));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(manage).contains("可更新(1)\n记账本\n更新到2.1.0"), 30));
		assertTrue(AppDriver.screen(manage).matches("(?s).*下载中\\(1\\)\n.*闹钟\n.*"));
	}

	@Test
	public void updatesListsInstalledAppsWithANewerVersionAndIgnoresAndRestoresThem() throws Exception {
		// Account 2.0.0 and torch 0.9 are older than the store's versions; the map at 1.0.0 must
		// stay off the list, so the count reads 2.
		installed(ACCOUNT, "记账本", "2.0.0", 100000);
		installed(TORCH, "手电筒", "0.9", 50000);
		installed(MAP, "离线地图", "1.0.0", 70000);
		Activity main = mainScreen();
		main.findViewById(R.id.nb_manager).performClick();
		assertTrue(ServiceHost.waitFor(() -> main.findViewById(R.id.update_linear).isShown(), 5));
		main.findViewById(R.id.update_linear).performClick();
		Activity updates = AppDriver.start(AppDriver.nextStarted(main));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(updates).contains("记账本"), 30));
		assertTrue(AppDriver.screen(updates).matches("(?s).*可更新\\(2\\)\n记账本\n更新到2.1.0.*手电筒\n更新到1.0.0.*已忽略\\(0\\)\n"));
		// The update check is the store request whose action is update; its uri must carry
		// comma-joined package names and versions, with the account and 2.0.0 among them.
		StoreServer.Request asked = StoreServer.requests().stream().filter(r -> "update".equals(r.action())).findFirst().get();
		assertTrue(asked.uri.matches(".*pkg_names=.*com.example.tool.account,.*&versions=.*2.0.0,.*"));

		// Opening the account's row shows the ignore button; once clicked the app moves from the
		// update group to the ignored group.
		assertTrue(AppDriver.clickText(updates, "记账本"));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.clickText(updates, "忽略更新"), 5));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(updates).matches("(?s).*可更新\\(1\\)\n手电筒\n.*已忽略\\(1\\)\n记账本\n.*"), 5));
		// Reopening the list from the main screen checks that the ignore is stored and not only
		// held by the closed screen.
		updates.finish();
		main.findViewById(R.id.update_linear).performClick();
		Activity again = AppDriver.start(AppDriver.nextStarted(main));
		assertTrue("the ignored app stays ignored", ServiceHost.waitFor(() -> AppDriver.screen(again).matches("(?s).*已忽略\\(1\\)\n记账本\n.*"), 30));
		assertTrue(AppDriver.clickText(again, "记账本"));
		// The restore button moves the account back, so the counts return to 2 and 0.
		assertTrue(ServiceHost.waitFor(() -> AppDriver.clickText(again, "提示升级"), 5));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(again).matches("(?s).*可更新\\(2\\)\n.*记账本.*已忽略\\(0\\)\n"), 5));
	}

	@Test
	public void anInstalledGameWithANewerTwoDigitVersionStaysInTheGameChart() throws Exception {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> apps = (List<Map<String, Object>>) StoreServer.data().get("apps");
		// The store's data is changed before launch, because the screens fetch it once they open;
		// 10.0.0 over the installed 9.0.0 checks a two-digit major version.
		apps.stream().filter(a -> "com.example.game.xianxia".equals(a.get("pkg"))).findFirst().get().put("version", "10.0.0");
		installed("com.example.game.xianxia", "仙侠传说", "9.0.0", 70000);
		Activity main = mainScreen();
		main.findViewById(R.id.nb_game).performClick();
		// The banner text shows the game tab loaded before the list is checked for the game.
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(main).contains("极速跑酷新版上线"), 10));
		assertTrue(AppDriver.screen(main).contains("仙侠传说"));
	}

	@Test
	public void uninstallListsInstalledAppsWithSizesAndRefreshesOnRemoval() throws Exception {
		// 3 * 1024 * 1024 is 3145728 bytes; the shown 3.15 MB matches 3145728 / 1000000 rounded to
		// two places.
		installed(ACCOUNT, "记账本", "2.0.0", 3 * 1024 * 1024);
		installed(TORCH, "手电筒", "0.9", 50000);
		Activity main = mainScreen();
		main.findViewById(R.id.nb_manager).performClick();
		assertTrue(ServiceHost.waitFor(() -> main.findViewById(R.id.uninstall_linear).isShown(), 5));
		main.findViewById(R.id.uninstall_linear).performClick();
		Activity uninstall = AppDriver.start(AppDriver.nextStarted(main));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(uninstall).contains("记账本\n版本：2.0.0  | 大小：3.15 MB\n卸载\n手电筒\n"), 30));
		assertTrue(clickIn(rowWith(uninstall, "记账本"), "卸载"));
		// The uninstall button starts ACTION_DELETE for package:com.example.tool.account; the test
		// then plays the removal itself.
		Intent delete = AppDriver.nextStarted(uninstall);
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:" + ACCOUNT, delete.getDataString());
		shadowOf(app.getPackageManager()).removePackage(ACCOUNT);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ACCOUNT)));
		assertTrue(ServiceHost.waitFor(() -> !AppDriver.screen(uninstall).contains("记账本") && AppDriver.screen(uninstall).contains("手电筒"), 30));
	}

	@Test
	public void selfUpdateOfferedDownloadedCheckedAndInstalled() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> self = (Map<String, Object>) StoreServer.data().get("self_update");
		// upgrade set to 1 makes the store offer the update, and the dialog opens on its own after
		// launch.
		self.put("upgrade", "1");
		Activity main = mainScreen();
		assertTrue(ServiceHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30));
		Dialog offer = ShadowDialog.getLatestDialog();
		StringBuilder shown = new StringBuilder();
		texts(offer.getWindow().getDecorView(), shown);
		assertTrue(shown.toString().contains("2.0.0\n") && shown.toString().contains("修复已知问题"));
		assertTrue(clickIn(offer.getWindow().getDecorView(), "立即更新"));
		Intent install = installerStarted();
		// The app's own apk goes to privilin/, not privilin/download/ as store apps do.
		File apk = new File(Environment.getExternalStorageDirectory(), "privilin/me.privilin.androidassist.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(StoreServer.apkBytes("me.privilin.androidassist"), Files.readAllBytes(apk.toPath()));
		assertTrue(ServiceHost.waitFor(() -> StatisticsServer.records("p6").size() > 0, 30));
		// subList(2, 6) takes fields 2 to 5 of the first p6 record.
		assertEquals(java.util.Arrays.asList("1", "2.0.0", "1", "3"), StatisticsServer.records("p6").get(0).fields.subList(2, 6));
	}

	@Test
	public void selfUpdateWhoseFileIsMissingSaysTheDownloadFailed() throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, Object> self = (Map<String, Object>) StoreServer.data().get("self_update");
		self.put("upgrade", "1");
		// file set to false leaves the update's link with no file behind it.
		self.put("file", false);
		mainScreen();
		assertTrue(ServiceHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30));
		// Resetting the toasts first means showedToast sees only toasts after the click.
		org.robolectric.shadows.ShadowToast.reset();
		assertTrue(clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新"));
		assertTrue(ServiceHost.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("下载失败"), 30));
	}

	@Test
	public void pageViewsOnlineTimeClicksDownloadsAndAdvertsAreUploaded() throws Exception {
		// Controllers are built by hand instead of using mainScreen so the test can pause, stop
		// and destroy the screens and see the uploads each step sends.
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(ServiceHost.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		ServiceHost.run();
		assertTrue(ServiceHost.waitFor(() -> AppDriver.clickText(main.get(), "开心消消乐园"), 30));
		ActivityController<AppDetailActivity> detail = Robolectric.buildActivity(AppDetailActivity.class,
				AppDriver.nextStarted(main.get())).setup();
		assertTrue(ServiceHost.waitFor(() -> AppDriver.clickText(detail.get(), "下载"), 30));
		installerStarted();
		// A separate read-only connection; it is closed before the detail page stops.
		android.database.sqlite.SQLiteDatabase db = appDatabase();
		// the download's state is stored by its own service; the page's stop uploads what is stored by then
		boolean stored = ServiceHost.waitFor(() -> android.database.DatabaseUtils.longForQuery(db,
				"select count(*) from statistics_app_table where packagename = ? and stcode = 5", new String[] { "com.example.game.xiaoxiao" }) == 1, 30);
		// On failure the message dumps the whole table, to show which rows were stored.
		assertTrue(android.database.DatabaseUtils.dumpCursorToString(db.rawQuery("select * from statistics_app_table", null)), stored);
		db.close();
		// Stopping the detail page must send one p12 and one p4 record.
		detail.pause().stop();
		assertTrue(ServiceHost.waitFor(() -> StatisticsServer.records("p12").size() == 1 && StatisticsServer.records("p4").size() == 1, 30));
		// Destroying the main screen sends the p7 record checked at the end.
		main.pause().stop().destroy();
		assertTrue(ServiceHost.waitFor(() -> StatisticsServer.records("p7").size() == 1, 30));

		assertEquals(1, StatisticsServer.records("p1").size()); // a new user came online
		assertTrue(StatisticsServer.records("p3").size() > 0); // and went off
		// Field 2 of the first p5 record must be 1001, the same value p12 carries in field 1 and
		// p4 in field 1.
		assertEquals(java.util.Arrays.asList("1001"), StatisticsServer.records("p5").get(0).fields.subList(2, 3));
		assertEquals("1001", StatisticsServer.records("p12").get(0).fields.get(1));
		List<String> download = StatisticsServer.records("p4").get(0).fields;
		assertEquals(java.util.Arrays.asList("1001", "com.example.game.xiaoxiao", "开心消消乐园"),
				java.util.Arrays.asList(download.get(1), download.get(4), download.get(5)));
		assertEquals("7", StatisticsServer.records("p7").get(0).fields.get(1)); // the start advert shown
	}

	@Test
	public void whileTheStatisticsServerIsDownRecordsWaitInTheDatabase() throws Exception {
		// The statistics server is down from launch on, so the first click's record can only be
		// kept in the database.
		StatisticsServer.stop();
		Activity main = mainScreen();
		assertTrue(AppDriver.clickText(detail(main, MAP, "离线地图"), "下载"));
		android.database.sqlite.SQLiteDatabase db = appDatabase();
		assertTrue(ServiceHost.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(db, "click_download_table") > 0, 20));
		ServiceHost.waitFor(() -> false, 9); // the upload gives up after its retries
		StatisticsServer.start();
		assertTrue(AppDriver.clickText(detail(main, TORCH, "手电筒"), "下载"));
		// At least 2 waits for both the kept 1014 click and the new 1018 click.
		assertTrue(ServiceHost.waitFor(() -> StatisticsServer.records("p5").size() >= 2, 30));
		List<StatisticsServer.Record> clicks = StatisticsServer.records("p5");
		assertEquals("the kept click goes first", "1014", clicks.get(0).fields.get(2));
		assertEquals("1018", clicks.get(clicks.size() - 1).fields.get(2));
		// Once sent, the kept rows must be deleted from the table.
		assertTrue(ServiceHost.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(db, "click_download_table") == 0, 5));
		db.close();
	}

	@Test
	public void anOnlineUploadKeepsTheOfflineRecordsWaitingInTheDatabase() throws Exception {
		StatisticsServer.stop();
		// The cast reaches getController, which InitApplication provides.
		me.privilin.androidassist.statistical.Controller controller =
				((me.privilin.androidassist.application.InitApplication) app).getController();
		me.privilin.androidassist.statistical.bean.UserTemBean off = new me.privilin.androidassist.statistical.bean.UserTemBean();
		off.setType(3);
		off.seteTime(System.currentTimeMillis());
		// Queued while the server is down, the offline record stays in user_tem_table.
		controller.doUploadOffLine(off);
		// Round 0 runs with the server down so its online record stays stored; round 1 runs after
		// start, and the server must then receive more than one p2 record.
		for (int k = 0; k < 2; k++) {
			me.privilin.androidassist.statistical.bean.UserTemBean on = new me.privilin.androidassist.statistical.bean.UserTemBean();
			on.setType(2);
			on.setsTime(System.currentTimeMillis());
			controller.doUploadOnline(on);
			if (k == 0) { // the uploads run one after the other and give up after their retries
				assertTrue(ServiceHost.waitFor(() -> rows("user_tem_table", "type = 2") > 0, 30));
				// Twelve seconds let the first upload finish its retries before the server
				// returns.
				ServiceHost.waitFor(() -> false, 12);
				StatisticsServer.start();
			}
		}
		assertTrue(ServiceHost.waitFor(() -> StatisticsServer.records("p2").size() > 1, 30));
		android.database.sqlite.SQLiteDatabase db = appDatabase();
		assertTrue(ServiceHost.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(db, "user_tem_table", "type = 2") == 0, 10));
		// No p3 record may arrive: an online upload sends only online records.
		assertEquals(0, StatisticsServer.records("p3").size());
		assertTrue("the offline records not yet sent stay", android.database.DatabaseUtils.queryNumEntries(db, "user_tem_table", "type = 3") > 0);
		db.close();
	}

	@Test
	public void whenTheNetworkComesBackTheMainScreenRefreshes() throws Exception {
		// The store is down at launch, so the main screen cannot show the game.
		StoreServer.stop();
		Activity main = mainScreen();
		ServiceHost.waitFor(() -> false, 3);
		assertFalse(AppDriver.screen(main).contains("开心消消乐园"));
		StoreServer.start();
		// The broadcast carries no extras; the app must reload from the store and send
		// com.privilin.networkstate.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(main).contains("开心消消乐园"), 30));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "com.privilin.networkstate".equals(b.getAction())));
	}

	@Test
	public void offlineNoRefreshIsSent() throws Exception {
		Activity main = mainScreen();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Active, Wi-Fi and mobile info all null means no connection is reported.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ServiceHost.waitFor(() -> false, 1);
		// Without a connection the app must not send the refresh broadcast, and a download click
		// gets the no-network toast.
		assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "com.privilin.networkstate".equals(b.getAction())));
		assertTrue(AppDriver.clickText(detail(main, MAP, "离线地图"), "下载"));
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ host

	private static Activity mainScreen() throws Exception {
		// Launches the splash screen, waits up to 20 seconds for the intent it starts next, opens
		// that as the main screen and then calls ServiceHost.run.
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(ServiceHost.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		Activity main = AppDriver.start(next[0]);
		ServiceHost.run();
		return main;
	}

	/** The app's own database (privilin.db), read-only, as the statistics keep it. */
	private android.database.sqlite.SQLiteDatabase appDatabase() {
		// Each caller closes the connection it gets; rows does so with try-with-resources.
		return android.database.sqlite.SQLiteDatabase.openDatabase(app.getDatabasePath("privilin.db").getPath(), null,
				android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
	}

	/** Rows of an app table that match, or -1 while the database or the table is not made yet. */
	private long rows(String table, String where) {
		// Checks the file first so no query runs before the app has created its database.
		if (!app.getDatabasePath("privilin.db").exists())
			return -1;
		try (android.database.sqlite.SQLiteDatabase db = appDatabase()) {
			return android.database.DatabaseUtils.queryNumEntries(db, table, where);
		} catch (android.database.sqlite.SQLiteException e) {
			return -1;
		}
	}

	/** The detail page a market://details?id= link opens, once it shows the name. */
	private static Activity detail(Activity from, String pkg, String name) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		ResolveInfo info = from.getPackageManager().resolveActivity(view, 0);
		view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity detail = AppDriver.start(view);
		// The page counts as loaded once its text contains the app's label.
		assertTrue(ServiceHost.waitFor(() -> AppDriver.screen(detail).contains(name), 30));
		return detail;
	}

	private Intent installerStarted() {
		// A one-element array because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		assertTrue(ServiceHost.waitFor(() -> {
			// getNextStartedActivity removes each intent it returns, so other starts polled here
			// are dropped and a later call finds only a later installer.
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && "application/vnd.android.package-archive".equals(i.getType()))
				started[0] = i;
			return started[0] != null;
		}, 30));
		return started[0];
	}

	private static File apk(String pkg) {
		// Store apps are written to privilin/download/<package>.apk on external storage.
		return new File(Environment.getExternalStorageDirectory(), "privilin/download/" + pkg + ".apk");
	}

	private DownloadTask row(String pkg) {
		// Tasks are matched by id against the package name; null when none is stored, as after a
		// delete.
		for (DownloadTask t : DownloadManager.getInstance(app).getAllDownloadTask())
			if (t.getId().equals(pkg))
				return t;
		return null;
	}

	private Intent broadcast(String action, String pkg) {
		// The first broadcast sent so far with this action and a pkg extra equal to the package;
		// null if none.
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if (action.equals(b.getAction()) && pkg.equals(b.getStringExtra("pkg")))
				return b;
		return null;
	}

	/** What the package installer does: the package is there, and PACKAGE_ADDED goes out. */
	private void installed(String pkg, String label, String version, long codeSize) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = version;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.name = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = codeSize;
		// installPackage makes the package visible; addPackage also stores the stats, whose code
		// size the uninstall list shows.
		shadowOf(app.getPackageManager()).installPackage(p);
		shadowOf(app.getPackageManager()).addPackage(p, stats);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
		// PACKAGE_ADDED is what tells the app of the install; the package is added before it so
		// the app finds it when the broadcast arrives.
		app.sendBroadcast(added);
	}

	private static long fileRequests(String pkg) {
		// Counts requests to STORE_HOST for /apk/<package>.apk; each start or resume of that
		// download adds one.
		return StoreServer.requests().stream().filter(r -> r.host.equals(StoreServer.STORE_HOST) && r.uri.equals("/apk/" + pkg + ".apk")).count();
	}

	/** The row of the screen's visible list that shows the text. */
	private static View rowWith(Activity a, String text) {
		// scrollToEnd returns the list; only its attached children are searched, so null is
		// returned if the text is on no visible row.
		android.widget.ListView list = AppDriver.scrollToEnd(a);
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppDriver.screenOf(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	/** The texts of the notifications in the shade. */
	private String notificationTexts() {
		StringBuilder sb = new StringBuilder();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only notifications with a custom contentView are read; apply inflates it so its text
		// views can be collected.
		for (android.app.Notification n : shadowOf(nm).getAllNotifications())
			if (n.contentView != null)
				texts(n.contentView.apply(app, null), sb);
		return sb.toString();
	}

	/**
	 * Depth-first; each text view's text is followed by a newline, which the assertions on text
	 * such as 2.0.0 followed by a newline rely on.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof android.widget.TextView)
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				texts(((android.view.ViewGroup) v).getChildAt(i), sb);
	}

	private static boolean clickIn(View v, String text) {
		// The whole text must be equal; the search stops at the first view whose performClick
		// returns true.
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
		// A connected info of the given type becomes the active network.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(type, info);
		// The other type is cleared, so only one kind of connection is reported at a time.
		shadowOf(cm).setNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE
				: ConnectivityManager.TYPE_WIFI, null);
	}
}
