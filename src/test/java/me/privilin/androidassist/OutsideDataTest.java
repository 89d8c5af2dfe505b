/*
 * Tests two app handlers under Robolectric. One is the receiver that turns another app's extras
 * into a download, a splash screen, a search screen and a rebroadcast login; the other is the
 * service that unpacks a downloaded zip into the unzip folder. Each test is prepared by the setup
 * method, which starts the store and statistics servers, reports a connected Wi-Fi network and
 * mounted storage, and points both folders under external storage. It also injects a database and
 * the application into static fields by reflection. Teardown pauses running downloads, stops every
 * service and hands the listed classes to endProcess before the servers stop.
 */
package me.privilin.androidassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.privilin.androidassist.mdcontent.managermodule.impl.bean.AppStateMap;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdsearch.SearchNewActivity;
import me.privilin.androidassist.nick.download.service.DService;
import me.privilin.androidassist.receiver.OutsideDataReceiver;
import me.privilin.androidassist.service.UnzipService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import privilin.stubs.StatisticsServer;
import privilin.stubs.StoreServer;

/**
 * The old generation's handlers that no built class replaces: the receiver of an outside app's
 * requests, and the unzip of a big game's data pack.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideDataTest {
	/**
	 * Package name of the app that the store's search answer returns; the receiver test expects
	 * its apk in the download folder under this name.
	 */
	private static final String MAP = "com.example.tool.map";

	/**
	 * Robolectric's application for the running test; its shadow records the broadcasts sent and
	 * the activities started, which the assertions read back.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServers() throws Exception {
		StoreServer.start();
		StatisticsServer.start();
		// The connectivity shadow reports an active, connected Wi-Fi network, so code that checks
		// the network finds one.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Storage is reported as mounted before the paths below are built from the external
		// storage directory, so files can be written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both static folders live under external storage: the download test reads the apk from
		// the first, and the unzip test writes its zip to the first and reads its output from the
		// second.
		AppStateUtil.DOWNLOAD_PATH = new File(Environment.getExternalStorageDirectory(), "privilin/download").getPath();
		AppStateUtil.UNZIP_PATH = new File(Environment.getExternalStorageDirectory(), "Android").getPath();
		// The controller's private database field is given a writable database from the helper, so
		// the download controller has tables to use in this test.
		java.lang.reflect.Field db = me.privilin.androidassist.nick.download.module.DBController.class.getDeclaredField("database");
		db.setAccessible(true);
		db.set(me.privilin.androidassist.nick.download.module.DBController.getInstance(app),
				new me.privilin.androidassist.nick.download.db.DownloadDatabaseHelper(app).getWritableDatabase());
		// NetTask's application is a static field, so set(null, app) fills it without an instance.
		java.lang.reflect.Field uploader = me.privilin.androidassist.statistical.NetTask.class.getDeclaredField("application");
		uploader.setAccessible(true);
		uploader.set(null, app);
	}

	@After
	public void stopServers() throws Exception {
		// Downloads still running are paused first, so no transfer is still writing when the
		// services stop.
		DService downloads = ServiceHost.get(DService.class);
		if (downloads != null)
			for (String pkg : downloads.getDownloadingTask())
				downloads.pause(pkg);
		// The condition is never true, so this call simply lets the full timeout pass before the
		// services stop.
		ServiceHost.waitFor(() -> false, 1);
		ServiceHost.stopAll();
		// The services are stopped before the listed classes go to endProcess, and the servers
		// stop last.
		ServiceHost.endProcess(AppStateMap.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadList.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadingList.class,
				me.privilin.androidassist.mdcontent.managermodule.impl.bean.DownloadedList.class,
				me.privilin.androidassist.mdcontent.usermanager.down.bean.NewUserDownBean.class,
				me.privilin.androidassist.nick.download.module.DBController.class,
				me.privilin.androidassist.nick.download.module.DownloadManager.class,
				me.privilin.androidassist.nick.download.notification.DownloadNotificationManager.class,
				me.privilin.androidassist.db.DownPauseStateDao.class,
				me.privilin.androidassist.statistical.db.dao.StatisticsDownloadAppDao.class);
		StatisticsServer.stop();
		StoreServer.stop();
	}

	@Test
	public void anOutsideAppsRequestsDownloadOpenTheSplashAndRebroadcastTheLogin() throws Exception {
		// the apps an outside app hands over: the store's search answer for the name
		JSONObject found = get("http://and.market.example/index.php?a=search_list&name="
				+ URLEncoder.encode("离线地图", "UTF-8") + "&app_num=1");
		// The search answer's data.qr array is wrapped again as data.app_infos, and that JSON text
		// is what the helpcenter extra carries.
		String apps = new JSONObject().put("data", new JSONObject().put("app_infos", found.getJSONObject("data").getJSONArray("qr"))).toString();
		ServiceHost.run(); // the download service bound, as it is once the app has started
		// One broadcast carries an app list, an id, a login flag and a search key; each of its
		// effects is checked below.
		app.sendBroadcast(new Intent(app, OutsideDataReceiver.class).putExtra("helpcenter", apps).putExtra("id", "1014")
				.putExtra("isLogin", "1").putExtra("search_key", "地图"));
		File apk = new File(AppStateUtil.DOWNLOAD_PATH, MAP + ".apk");
		// The test waits up to 60 for the file to reach the apk's length, then compares the bytes,
		// because a length match alone would not catch wrong content.
		assertTrue(ServiceHost.waitFor(() -> apk.length() == StoreServer.apkBytes(MAP).length, 60));
		assertArrayEquals(StoreServer.apkBytes(MAP), Files.readAllBytes(apk.toPath()));

		Intent splash = null, search = null, started;
		// Every started activity is drained. The last one with pushId counts as the splash, and
		// the last one with search_key counts as the search request, whatever order they came in.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (started.hasExtra("pushId"))
				splash = started;
			if (started.hasExtra("search_key"))
				search = started;
		}
		assertEquals(InitializeLoadActivity.class.getName(), splash.getComponent().getClassName());
		// The id extra comes back as pushData, with pushId set to 2.
		assertEquals("2", splash.getStringExtra("pushId"));
		assertEquals("1014", splash.getStringExtra("pushData"));
		assertEquals(InitializeLoadActivity.class.getName(), search.getComponent().getClassName()); // no screen open yet
		assertEquals("地图", search.getStringExtra("search_key"));
		Intent login = null;
		// The last LOGIN_NOTIFICATION broadcast must carry the same isLogin value that was sent
		// in.
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if ("com.privilin.action.LOGIN_NOTIFICATION".equals(b.getAction()))
				login = b;
		assertNotNull(login);
		assertEquals("1", login.getStringExtra("isLogin"));
	}

	@Test
	public void anAppsIdEndsOnItsDetailPageAfterTheSplash() throws Exception {
		app.sendBroadcast(new Intent(app, OutsideDataReceiver.class).putExtra("id", "1014"));
		// The splash has to be started before the detail page follows; next skips any screens of
		// other classes.
		AppDriver.start(next(InitializeLoadActivity.class));
		shows(AppDriver.start(next(AppDetailActivity.class)), "离线地图"); // over the main screen the splash opens
	}

	@Test
	public void aSearchKeyEndsOnItsResultsWithTheAppNotRunningAndRunning() throws Exception {
		// With no screen open, the key leads through the splash and the main screen to the search
		// results.
		app.sendBroadcast(new Intent(app, OutsideDataReceiver.class).putExtra("search_key", "大师"));
		AppDriver.start(next(InitializeLoadActivity.class));
		AppDriver.start(next(MainActivity.class));
		shows(AppDriver.start(next(SearchNewActivity.class)), "五子棋大师", "手机清理大师");
		AppDriver.start(new Intent(app, CustomFeedBackActivity.class)); // a screen registered as open
		// With a screen already open, the second key goes to the main screen without a splash.
		app.sendBroadcast(new Intent(app, OutsideDataReceiver.class).putExtra("search_key", "地图"));
		AppDriver.start(next(MainActivity.class));
		shows(AppDriver.start(next(SearchNewActivity.class)), "离线地图");
	}

	/** The next screen of that class the app starts, passing over others. */
	private Intent next(Class<?> screen) {
		// The one-element array lets the lambda hand back the intent it polled. Each poll consumes
		// one started activity, so intents of other classes are dropped rather than kept.
		Intent[] i = new Intent[1];
		assertTrue(screen.getName(), AppDriver.waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null
				&& screen.getName().equals(i[0].getComponent().getClassName()), 20));
		return i[0];
	}

	private static void shows(Activity a, String... texts) {
		// Each text has up to 10 to appear, and a failure prints the whole screen.
		for (String t : texts)
			assertTrue(t + " in\n" + AppDriver.screen(a), AppDriver.waitFor(() -> AppDriver.screen(a).contains(t), 10));
	}

	@Test
	public void aBigGamesDataPackIsUnpackedAndTheAppMarkedDownloaded() throws Exception {
		String pkg = "com.example.game.big";
		File zip = new File(AppStateUtil.DOWNLOAD_PATH, pkg + ".zip");
		zip.getParentFile().mkdirs();
		// 300000 bytes of a repeating pattern, so a truncated or shifted copy of the obb fails the
		// byte comparison.
		byte[] data = new byte[300000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(pkg + ".apk"));
			out.write("apk".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("obb/" + pkg + "/main.obb"));
			out.write(data);
		}
		// The state is set to 7 first, so the wait below only passes once the service has changed
		// it to 1.
		AppStateMap.getInstance(app).getAppMap().put(pkg, 7);
		app.startService(new Intent(app, UnzipService.class).setAction(UnzipService.UNZIP_ACTION).putExtra("packageName", pkg));
		assertTrue(ServiceHost.waitFor(() -> Integer.valueOf(1).equals(AppStateMap.getInstance(app).getAppMap().get(pkg)), 60));

		// Entry paths are kept as they are under UNZIP_PATH: obb/<pkg>/main.obb and <pkg>.apk.
		File obb = new File(AppStateUtil.UNZIP_PATH, "obb/" + pkg + "/main.obb");
		assertArrayEquals(data, Files.readAllBytes(obb.toPath()));
		assertEquals("apk", new String(Files.readAllBytes(new File(AppStateUtil.UNZIP_PATH, pkg + ".apk").toPath()), StandardCharsets.UTF_8));
		Intent last = null;
		// Keeps the last APP_UNZIP broadcast for this package. Both its sizes must equal the zip's
		// length, so progress is counted in zip bytes and ends at the total.
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if ("android.intent.action.APP_UNZIP".equals(b.getAction()) && pkg.equals(b.getStringExtra("pkg")))
				last = b;
		assertEquals((int) zip.length(), last.getIntExtra("totalSize", 0));
		assertEquals((int) zip.length(), last.getIntExtra("currentSize", 0));
	}

	private static JSONObject get(String url) throws Exception {
		// Reads the whole response as UTF-8 JSON; an HTTP error status makes getInputStream throw
		// and fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
