/*
 * Exercises the user tab and the screens reached from it or from outside events such as push
 * broadcasts. Each test starts from the launcher or a direct intent and drives views by click or
 * raw touch events. It then checks the next started activity, toasts, dialogs, stored settings, or
 * what the local servers recorded. StoreServer runs around every test, and GamepadServer is
 * stopped after every test. FeedbackServer, VideoServer and GamepadServer are driven only by the
 * tests that need them. The helpers cover the repeated steps: started and click wait for and check
 * the next screen, shows waits for texts, field reads private state by reflection, and tap sends a
 * down and up pair to the custom switch.
 */
package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import me.privilin.androidassist.mdcontent.managermodule.UpdateActivity;
import me.privilin.androidassist.mdcontent.managermodule.impl.downutil.AppStateUtil;
import me.privilin.androidassist.mdcontent.usermanager.down.UserDownActivity;
import me.privilin.androidassist.mdcontent.usermanager.uninstall.UninstallActivity;
import me.privilin.androidassist.mdgiftbag.UserGiftActivity;
import me.privilin.androidassist.mdbestgold.GoldCoinsActivity;
import me.privilin.androidassist.play.MediaPlayActivity;
import me.privilin.androidassist.shoubing.FullScreenActivity;
import me.privilin.androidassist.shoubing.ShoubingActivity;
import me.privilin.androidassist.util.AssistStateShare;
import me.privilin.androidassist.view.MySlipSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import privilin.stubs.FeedbackServer;
import privilin.stubs.GamepadServer;
import privilin.stubs.StoreServer;
import privilin.stubs.VideoServer;

/** The user tab and the screens around it: settings, menu, feedback, push, gold games, gamepad, video, web and QR. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	@Before
	public void startStore() {
		StoreServer.start();
	}

	@After
	public void stopServers() {
		// GamepadServer is stopped here as well as in its own test, so a test that fails before
		// its own stop still shuts it down.
		StoreServer.stop();
		GamepadServer.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		return AppDriver.start(next[0]);
	}

	private static Activity userTab() throws Exception {
		Activity main = mainScreen();
		// The user tab lives inside the main activity; the click only switches its content, so
		// later lookups go through the returned main activity.
		main.findViewById(R.id.nb_manager).performClick();
		return main;
	}

	/** The next screen started, checked to be the expected one. */
	private static Intent started(Activity from, Class<?> expected) {
		Intent[] next = new Intent[1];
		// The expected class's simple name is the failure message, so a timeout names the screen
		// that never opened.
		assertTrue(expected.getSimpleName(), AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null, 10));
		// Compares class names, since the started intent holds a ComponentName rather than a
		// Class.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static Intent click(Activity a, int id, Class<?> expected) {
		// performClick returns false when the view has no click listener, so this also checks the
		// row is wired before waiting for a screen.
		assertTrue(a.findViewById(id).performClick());
		return started(a, expected);
	}

	private static void shows(Activity a, String... texts) {
		for (String t : texts)
			assertTrue(t + " in\n" + AppDriver.screen(a), AppDriver.waitFor(() -> AppDriver.screen(a).contains(t), 10));
	}

	private static boolean toasted(String text) {
		// Polls because some toasts only follow an asynchronous step, such as a server answer or a
		// background task.
		return AppDriver.waitFor(() -> ShadowToast.showedToast(text), 10);
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks from the runtime class up through its superclasses, so inherited private fields
		// are found; the first class declaring the name wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}

	/** A short tap on the slide switch, as a finger gives it. */
	private static void tap(View v) {
		// Down and up at the same point (5,5), the up 50 ms later, make a short touch with no
		// movement.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static boolean switchOn(Activity a, int id) throws Exception {
		// The switch state is read by reflection with access forced, as the test has no other way
		// to see it.
		Method m = MySlipSwitch.class.getDeclaredMethod("getSwitchState");
		m.setAccessible(true);
		return (Boolean) m.invoke(a.findViewById(id));
	}

	// ------------------------------------------------------------------ 1. user tab

	@Test
	public void userTabOpensItsScreensMeasuresAndClearsTheCache() throws Exception {
		// Writes 3,000,000 zero bytes into the cache directory, so the size the tab measures is
		// large enough to be labelled in MB.
		File junk = new File(app().getCacheDir(), "junk.bin");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[3_000_000]);
		}
		Activity main = userTab();
		TextView size = (TextView) main.findViewById(R.id.cacheSize);
		assertTrue(size.getText().toString(), AppDriver.waitFor(() -> size.getText().toString().endsWith("MB"), 10));
		// Kept so the clear toast can be checked against the exact text measured before clearing.
		String measured = size.getText().toString();

		// Each row click is checked only by the intent it starts; of these screens, only the about
		// screen is actually started, to read its texts.
		click(main, R.id.update_linear, UpdateActivity.class);
		click(main, R.id.down_linear, UserDownActivity.class);
		click(main, R.id.uninstall_linear, UninstallActivity.class);
		click(main, R.id.mygift_linear, UserGiftActivity.class);
		click(main, R.id.feed_linear, CustomFeedBackActivity.class);
		click(main, R.id.set_linear, AssistActivity.class);
		Activity about = AppDriver.start(click(main, R.id.about_linear, AboutActivity.class));
		shows(about, "关于", "安卓助手 版本：");

		main.findViewById(R.id.share_linear).performClick();
		// sharePop is a static field of BaseActivity, which lets the test reach the popup without
		// going through the activity.
		assertTrue(BaseActivity.sharePop.isShowing());
		BaseActivity.sharePop.getContentView().findViewById(R.id.qq_linear).performClick();
		// The test package manager has no QQ package, so choosing it yields the not-installed
		// toast.
		assertTrue(toasted("没有安装QQ"));

		main.findViewById(R.id.clear_linear).performClick();
		// The toast repeats the figure measured before clearing; the file must then be gone and
		// the label must no longer end in MB.
		assertTrue(toasted("成功清除缓存：" + measured));
		assertFalse(junk.exists());
		assertTrue(AppDriver.waitFor(() -> !size.getText().toString().endsWith("MB"), 10));
	}

	// ------------------------------------------------------------------ 2. copyright

	@Test
	public void copyrightAndAgreementPagesShowTheServersText() throws Exception {
		Activity main = userTab();
		main.findViewById(R.id.copyright_linear).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.copyright_declare).performClick();
		Intent page = started(main, CopyrightActivity.class);
		// The page receives its address as the "url" extra; the texts then checked are what the
		// server returns for that path.
		assertEquals("http://www.gamecenter.example/Api/cms/copyright", page.getStringExtra("url"));
		shows(AppDriver.start(page), "版权声明", "本应用所载内容的版权归原作者所有。");

		// The choice screen is started directly here; its agreement row opens the same page class
		// with another address.
		Activity legal = AppDriver.start(new Intent(app(), CopyRightChoiceActivity.class));
		Intent agreement = click(legal, R.id.rl_agreement, CopyrightActivity.class);
		shows(AppDriver.start(agreement), "用户协议", "使用本应用即表示同意本协议。");
	}

	@Test
	public void copyrightPageOffersARetryWhenTheServerIsDown() throws Exception {
		// The store is down before the page starts, so its first load fails and the load view's
		// error layout shows.
		StoreServer.stop();
		Activity page = AppDriver.start(new Intent(app(), CopyrightActivity.class)
				.putExtra("url", "http://www.assistant.example/Api/cms/copyright"));
		assertTrue(AppDriver.waitFor(() -> errorShown(page), 20));
		// The store is back before the retry click, so the reload can succeed. This address names
		// another host than the previous test, and its second line of text differs.
		StoreServer.start();
		((me.privilin.androidassist.loadview.LoadView) field(page, "loadView")).getLoadErrorLayout().performClick();
		shows(page, "版权声明", "如有侵权请联系我们。");
	}

	/**
	 * Returns false instead of throwing while the field is missing or not yet set, so waitFor
	 * keeps polling.
	 */
	private static boolean errorShown(Activity page) {
		try {
			return ((me.privilin.androidassist.loadview.LoadView) field(page, "loadView")).getLoadErrorLayout().isShown();
		} catch (Exception e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ 3. settings

	@Test
	public void settingsSwitchesAreStoredAndQuickInstallAsksForRoot() throws Exception {
		Activity settings = AppDriver.start(click(userTab(), R.id.set_linear, AssistActivity.class));
		// the first start turned automatic install and deleting the package on; the taps turn them off
		assertTrue(switchOn(settings, R.id.automatic_slip) && switchOn(settings, R.id.delete_slip));
		// One tap on each switch turns it off.
		tap(settings.findViewById(R.id.automatic_slip));
		tap(settings.findViewById(R.id.delete_slip));
		// The stored values are read right after the taps, so each tap must be saved at once, not
		// only when the screen closes.
		assertFalse(AssistStateShare.readAutomatic(app()));
		assertFalse(AssistStateShare.readDelete(app()));

		// quick install: turning it off needs nothing; turning it on asks for root, and cancelling leaves it off
		if (switchOn(settings, R.id.quick_slip)) {
			// Only runs if quick install was on, bringing it to a known off state before the
			// prompt is tested.
			tap(settings.findViewById(R.id.quick_slip));
			assertFalse(AssistStateShare.readQuickInstall(app()));
		}
		tap(settings.findViewById(R.id.quick_slip));
		// Tapping quick install while off opens a root prompt; its negative button cancels it.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertTrue(toasted("获取ROOT权限失败"));
		assertFalse(AssistStateShare.readQuickInstall(app()));
		assertFalse(switchOn(settings, R.id.quick_slip));

		// accepting runs su, which the test JVM cannot find: refused, the switch stays off
		ShadowToast.reset();
		tap(settings.findViewById(R.id.quick_slip));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.screen(settings) + "", prompt.isShowing());
		prompt.findViewById(R.id.positiveButton).performClick();
		// Waits for any toast, since the attempt to run su ends asynchronously, and then checks
		// that the toast was the refusal.
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null, 20));
		assertTrue(ShadowToast.showedToast("获取ROOT权限失败"));
		assertFalse(AssistStateShare.readQuickInstall(app()));
		assertFalse(switchOn(settings, R.id.quick_slip));

		// Delete is turned back on so that the cancelled touch below has an on state to keep.
		tap(settings.findViewById(R.id.delete_slip));
		assertTrue(AssistStateShare.readDelete(app()));
		// a touch that a scroll takes over (down, then cancel) is no tap: the switch keeps its state
		View delete = settings.findViewById(R.id.delete_slip);
		long t = SystemClock.uptimeMillis();
		delete.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		assertTrue(AssistStateShare.readDelete(app()));
		// A fresh settings screen reads the stored values: automatic off, delete on, quick install
		// off.
		Activity again = AppDriver.start(new Intent(app(), AssistActivity.class));
		assertFalse(switchOn(again, R.id.automatic_slip));
		assertTrue(switchOn(again, R.id.delete_slip));
		assertFalse(switchOn(again, R.id.quick_slip));
	}

	// ------------------------------------------------------------------ 4. menu

	@Test
	public void menuKeyShowsTheMenuWhoseItemsOpenScreensShareAndExit() throws Exception {
		Activity main = mainScreen();
		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null); // what Android calls when the menu key opens the menu
		// setPop is another static popup of BaseActivity; the three items below each start their
		// screen.
		assertTrue(BaseActivity.setPop.isShowing());
		View menu = BaseActivity.setPop.getContentView();
		menu.findViewById(R.id.set_linear).performClick();
		started(main, AssistActivity.class);
		menu.findViewById(R.id.feed_linear).performClick();
		started(main, CustomFeedBackActivity.class);
		menu.findViewById(R.id.about_linear).performClick();
		started(main, AboutActivity.class);

		// Registers a component that answers ACTION_SEND with text/plain data and the DEFAULT
		// category, so the weixin share resolves to it.
		ComponentName weixin = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(weixin);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(weixin, send);
		menu.findViewById(R.id.share_linear).performClick();
		// Choosing share closes the menu popup before the share popup opens.
		assertFalse(BaseActivity.setPop.isShowing());
		assertTrue(BaseActivity.sharePop.isShowing());
		BaseActivity.sharePop.getContentView().findViewById(R.id.weixin_linear).performClick();
		// The share intent names the registered component directly, with the app's name as its
		// text.
		Intent shared = AppDriver.nextStarted(main);
		assertEquals(weixin, shared.getComponent());
		assertEquals("安卓助手", shared.getStringExtra(Intent.EXTRA_TEXT));

		main.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		// The close item finishes the main activity.
		BaseActivity.setPop.getContentView().findViewById(R.id.close_linear).performClick();
		assertTrue(main.isFinishing());
	}

	// ------------------------------------------------------------------ 5. feedback (and the umeng push that brings the answer)

	@Test
	public void feedbackIsSentAndTheDevelopersReplyArrivesByPush() throws Exception {
		Activity fb = AppDriver.start(click(userTab(), R.id.feed_linear, CustomFeedBackActivity.class));
		// Sending with an empty text box gives the warning toast and nothing is sent.
		fb.findViewById(R.id.fd_send).performClick();
		assertTrue(toasted("反馈内容不能为空"));

		((EditText) fb.findViewById(R.id.umeng_fb_send_content)).setText("下载太慢了");
		fb.findViewById(R.id.fd_send).performClick();
		shows(fb, "下载太慢了");
		// The conversation id comes from the feedback agent; FeedbackServer keys user messages by
		// that id.
		String id = new FeedbackAgent(app()).getDefaultConversation().getId();
		// getOrDefault yields an empty list until the first message for this id arrives, so the
		// poll never throws.
		assertTrue(AppDriver.waitFor(() -> FeedbackServer.userMessages().getOrDefault(id, List.of()).contains("下载太慢了"), 10));

		// The reply is stored on FeedbackServer first, so the reopened screen can fetch it. The
		// push then carries the same content, stamped with the current time as created_at.
		FeedbackServer.reply(id, "已为您切换下载线路");
		assertTrue(PushAgent.getInstance(app()).deliverCustomMessage(
				"{\"created_at\":" + System.currentTimeMillis() + ",\"content\":\"已为您切换下载线路\"}"));
		assertTrue(toasted("您收到一条新的反馈回复"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The reply notification is looked up under id 10; its content intent must open the
		// feedback screen.
		Notification n = shadowOf(nm).getNotification(10);
		assertNotNull(n);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CustomFeedBackActivity.class.getName(), open.getComponent().getClassName());
		// Starting the saved intent shows both the user's message and the reply.
		Activity reopened = AppDriver.start(open);
		shows(reopened, "下载太慢了", "已为您切换下载线路");
		ShadowToast.reset();
		PushAgent.getInstance(app()).deliverCustomMessage("{\"created_at\":1,\"content\":\"旧消息\"}"); // older than the last: dropped
		// Idling the main looper runs anything posted, so a toast would already be counted if the
		// old message had been shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// The scan button on the feedback screen opens the QR screen.
		fb.findViewById(R.id.scan).performClick();
		started(fb, TwoDismensionCodeActivity.class);
	}

	// ------------------------------------------------------------------ 6. XG push clicks

	@Test
	public void pushClickOpensThePageItsCustomContentNames() throws Exception {
		// A type 0 click opens a web page: the url extra holds the data, source is 8, and flag is
		// true.
		Intent web = pushClick(0, "{\"type\":0,\"data\":\"http://www.gamecenter.example/event/summer\"}", WebActivity.class);
		assertEquals("http://www.gamecenter.example/event/summer", web.getStringExtra("url"));
		assertEquals(8, web.getIntExtra("source", 0));
		assertTrue(web.getBooleanExtra("flag", false));
		pushClick(0, "{\"type\":1,\"data\":\"1\"}", SpecialDetailActivity.class);
		// The type given as the string "2" still opens an app detail screen; the data 1003 is an
		// app id, whose name must show there.
		shows(AppDriver.start(pushClick(0, "{\"type\":\"2\",\"data\":\"1003\"}", AppDetailActivity.class)), "极速跑酷");
		// Type 3 opens the gold games screen even with empty data.
		shows(AppDriver.start(pushClick(0, "{\"type\":3,\"data\":\"\"}", GoldCoinsActivity.class)), "开心消消乐园");
		pushClick(0, "{\"type\":4,\"data\":\"1\"}", me.privilin.androidassist.mdgiftbag.GiftDetailActivity.class);

		// Each of the three payloads below must start nothing once the looper has idled.
		pushClick(1, "{\"type\":0,\"data\":\"http://www.gamecenter.example/\"}", null); // cleared, not clicked
		pushClick(0, "{\"data\":\"1003\"}", null); // no type
		pushClick(0, "not json", null);

		// A text message broadcast, not a click, shows its content in a toast with a fixed prefix.
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app().getPackageName())
				.putExtra("xg_event", "text").putExtra("title", "公告").putExtra("content", "新版上线"));
		// String.valueOf keeps a missing toast from throwing; the latest toast must have the
		// prefix and contain the content.
		assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("接收到的消息是：") 
				&& ShadowToast.getTextOfLatestToast().contains("新版上线"), 5));
	}

	private static Intent pushClick(long actionType, String custom, Class<?> expected) {
		// Sent to the app's own package; ServiceHost does not deliver it, as it carries no data,
		// and idling the main looper runs the receiver before the started activity is read.
		app().sendBroadcast(new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app().getPackageName())
				.putExtra("xg_event", "clicked").putExtra("action_type", actionType).putExtra("custom_content", custom));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Takes the next started activity off the application's queue, so each call sees what this
		// click started, given that earlier starts were consumed.
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (expected == null) {
			assertEquals(null, next);
			return null;
		}
		// The payload is the failure message, naming which custom content opened nothing.
		assertNotNull(custom, next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	// ------------------------------------------------------------------ 7. gold games

	@Test
	public void goldGamesListMostDownloadedAndNewestCrackedGames() throws Exception {
		Activity main = mainScreen();
		// Waits until the feed is on screen before looking at the gold games entry.
		shows(main, "开心消消乐园");
		// the entry shows only when the gold switch answers before the feed (two requests race);
		// its click is the same either way
		View entry = main.findViewById(R.id.wuxian_img);
		// The entry's label is checked, and performClick returning true shows it has a listener.
		assertEquals("无限金币", ((TextView) entry).getText().toString());
		assertTrue(entry.performClick());
		Activity gold = AppDriver.start(started(main, GoldCoinsActivity.class));
		shows(gold, "开心消消乐园", "极速跑酷", "三国争霸");
		String hot = AppDriver.screen(gold);
		// The hot list shows the three games in descending order of downloads, and the fourth game
		// is absent.
		assertTrue(hot, hot.indexOf("开心消消乐园") < hot.indexOf("极速跑酷") && hot.indexOf("极速跑酷") < hot.indexOf("三国争霸"));
		assertFalse(hot.contains("欢乐斗地主"));
		assertTrue(AppDriver.clickText(gold, "最新发布"));
		assertTrue(AppDriver.waitFor(() -> {
			String s = AppDriver.screen(gold);
			// lastIndexOf is used because the hot list's names can still be on screen; the newest
			// tab lists the same three games in the reverse order.
			int a = s.lastIndexOf("三国争霸"), b = s.lastIndexOf("极速跑酷"), c = s.lastIndexOf("开心消消乐园");
			return s.contains("最新发布") && a >= 0 && b > a && c > b;
		}, 10));
		// The newest tab asks the store for crack_game with type=2.
		assertTrue(StoreServer.requests().stream().anyMatch(r -> r.uri.contains("a=crack_game") && r.uri.contains("type=2")));
	}

	// ------------------------------------------------------------------ 8. gamepad

	@Test
	public void gamepadConnectsSendsSensorAndTouchFramesAndShowsTheEmulatorScreen() throws Exception {
		// Started here rather than in @Before, as only the gamepad tests need a listening server.
		GamepadServer.start();
		Activity main = mainScreen();
		Activity pad = AppDriver.start(click(main, R.id.shoubing, ShoubingActivity.class));
		shows(pad, "连接手柄");
		assertTrue(AppDriver.waitFor(() -> pad.findViewById(R.id.editText) != null, 5));
		((EditText) pad.findViewById(R.id.editText)).setText("127.0.0.1");
		// The address entered is that of the local GamepadServer; connecting opens the full-screen
		// activity, with the address as its "ip" extra.
		pad.findViewById(R.id.sendBtn).performClick();
		Intent full = started(pad, FullScreenActivity.class);
		assertEquals("127.0.0.1", full.getStringExtra("ip"));
		assertTrue(ShadowToast.showedToast("连接成功"));
		// The address is stored under "ip" in the "data" preferences.
		assertEquals("127.0.0.1", app().getSharedPreferences("data", Context.MODE_PRIVATE).getString("ip", null));

		// Built with its own controller, so the test can pause, stop and destroy it at the end.
		ActivityController<FullScreenActivity> shown = Robolectric.buildActivity(FullScreenActivity.class, full).setup();
		Activity screen = shown.get();
		// Waits until the image received from the server is shown as a bitmap of the server's
		// width.
		assertTrue(AppDriver.waitFor(() -> bitmapWidth(screen) == GamepadServer.SCREEN_W, 10));
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 240, 0));
		// Waits for a touch frame whose first value is 1 and whose fifth and sixth values are the
		// touch point, 120 and 240.
		assertTrue(AppDriver.waitFor(() -> GamepadServer.touchFrames().stream().anyMatch(f -> f[0] == 1 && f[4] == 120 && f[5] == 240), 10));
		assertEquals(0, GamepadServer.touchFrames().get(0)[0]); // the phone's screen config comes first

		SensorManager sm = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorEvent e = SensorEventBuilder.newBuilder(accel, new float[] {1.5f, -2f, 9.5f}).setTimestamp(1).build();
		// The same accelerometer event is sent on each poll until a sensor frame carrying its
		// three values arrives.
		assertTrue(AppDriver.waitFor(() -> {
			shadowOf(sm).sendSensorEventToListeners(e);
			return GamepadServer.sensorFrames().stream().anyMatch(f -> f[0] == 1 && f[1] == 1.5 && f[2] == -2 && f[3] == 9.5);
		}, 10));
		// At least two screen images must have been sent by then.
		assertTrue(GamepadServer.screensSent() >= 2);
		// closed here, so that its senders' last messages arrive within this test
		shown.pause().stop().destroy();
		GamepadServer.stop();
		// A two-second wait whose condition never holds, giving background senders time to finish
		// before the next test.
		AppDriver.waitFor(() -> false, 2);
	}

	private static int bitmapWidth(Activity a) {
		ImageView v = (ImageView) a.findViewById(R.id.dynamic_bg);
		// Returns -1 while the view is missing or has no bitmap yet, which never equals the
		// server's width.
		return v != null && v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	@Test
	public void gamepadReportsAnAddressThatDoesNotAnswerAndRefusesABadOne() throws Exception {
		Activity pad = AppDriver.start(new Intent(app(), ShoubingActivity.class));
		assertTrue(AppDriver.waitFor(() -> pad.findViewById(R.id.editText) != null, 5));
		EditText ip = (EditText) pad.findViewById(R.id.editText);
		// 300 is out of range for an IPv4 part, so the address is refused with a toast and no
		// connection is tried.
		ip.setText("300.1.1.1");
		pad.findViewById(R.id.sendBtn).performClick();
		assertEquals("请输入正确的IP地址", ShadowToast.getTextOfLatestToast());

		ip.setText("127.0.0.1"); // nothing listens there now
		pad.findViewById(R.id.sendBtn).performClick();
		// Only the gamepad failure toast appears, not the network one.
		assertTrue(toasted("手柄连接失败，请重试"));
		assertFalse(ShadowToast.showedToast("连接失败，请检查网络"));
		// No screen opens, the address is still saved, and the button shows its idle label again.
		assertEquals(null, AppDriver.nextStarted(pad));
		assertEquals("127.0.0.1", app().getSharedPreferences("data", Context.MODE_PRIVATE).getString("ip", null));
		assertEquals("连接", ((TextView) pad.findViewById(R.id.sendBtn)).getText().toString());
	}

	// ------------------------------------------------------------------ 9. app video

	@Test
	public void appDetailVideoPlaysFromTheAddressThePlayInfoServiceGives() throws Exception {
		// playUrl gives the address VideoServer serves for this id. ShadowMediaPlayer needs media
		// info registered for that data source: a 60,000 ms duration and no preparation delay.
		String url = VideoServer.playUrl("v1010a", 10);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.media.video"));
		view.setClassName(app(), AppDetailActivity.class.getName());
		Activity detail = AppDriver.start(view);
		shows(detail, "影视天天看");
		// Waits until the gallery holds the image with the video mark, as found by videoImage.
		assertTrue(AppDriver.waitFor(() -> videoImage(detail.findViewById(R.id.gallery_linear)) != null, 10));
		videoImage(detail.findViewById(R.id.gallery_linear)).performClick();
		Intent play = started(detail, MediaPlayActivity.class);
		assertEquals("v1010a", play.getStringExtra("videoId"));

		Activity player = AppDriver.start(play);
		surfaceReady(player);
		// The player is read from the activity's private "player" field.
		MediaPlayer mp = (MediaPlayer) field(player, "player");
		assertTrue(AppDriver.waitFor(() -> shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED, 10));
		// The player must play exactly the address the play-info service gave, and that service
		// must have been asked for this videoid.
		assertEquals(DataSource.toDataSource(url), shadowOf(mp).getDataSource());
		assertTrue(StoreServer.requests().stream().anyMatch(r -> r.host.equals(VideoServer.HOST) && "v1010a".equals(r.query.get("videoid"))));
	}

	@Test
	public void unknownVideoShowsThePlayersError() throws Exception {
		// The id v404 is unknown, so the player toasts its error and finishes.
		Activity player = AppDriver.start(new Intent(app(), MediaPlayActivity.class).putExtra("videoId", "v404"));
		surfaceReady(player);
		assertTrue(toasted("视频播放失败"));
		assertTrue(player.isFinishing());
	}

	@Test
	public void theVideoPlayerCanStartAsSoonAsItsBlockingPrepareReturns() throws Exception {
		// Uses the player class directly, with no activity: after the blocking prepare returns,
		// start must put it in STARTED.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoServer.playUrl("v1010a", 10)), new ShadowMediaPlayer.MediaInfo(60000, 0));
		com.bokecc.sdk.mobile.play.DWMediaPlayer mp = new com.bokecc.sdk.mobile.play.DWMediaPlayer();
		mp.setVideoPlayInfo("v1010a", "", "", app());
		mp.prepare();
		mp.start();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
	}

	/**
	 * Robolectric's SurfaceView does not create a surface, so surfaceCreated is called on each
	 * registered callback by hand.
	 */
	private static void surfaceReady(Activity player) {
		SurfaceView sv = (SurfaceView) player.findViewById(R.id.play_surface);
		SurfaceHolder holder = sv.getHolder();
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(holder);
	}

	/** The gallery image that carries the video mark over it. */
	private static View videoImage(View v) {
		// A match is a FrameLayout with exactly two children, the second an ImageView whose
		// drawable shares its ConstantState with R.drawable.video_front; the first child is
		// returned. Drawables loaded from the same resource share that state.
		if (v instanceof android.widget.FrameLayout && ((ViewGroup) v).getChildCount() == 2 && ((ViewGroup) v).getChildAt(1) instanceof ImageView
				&& ((ImageView) ((ViewGroup) v).getChildAt(1)).getDrawable().getConstantState() == v.getResources().getDrawable(R.drawable.video_front).getConstantState())
			return ((ViewGroup) v).getChildAt(0);
		// Otherwise the search goes depth-first through the children, and the first match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = videoImage(((ViewGroup) v).getChildAt(i));
			if (f != null)
				return f;
		}
		return null;
	}

	// ------------------------------------------------------------------ 10. web page and QR image

	@Test
	public void webPageLoadsItsUrlAndAPushedOneReturnsToTheMainScreen() throws Exception {
		// flag true and source 8 are the extras a type 0 push click gives.
		Activity web = AppDriver.start(new Intent(app(), WebActivity.class)
				.putExtra("url", "http://www.gamecenter.example/event/video").putExtra("flag", true).putExtra("source", 8));
		shows(web, "活动专区");
		assertEquals("http://www.gamecenter.example/event/video", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// With flag set, the back button finishes the page and starts the main screen.
		web.findViewById(R.id.left_img).performClick();
		assertTrue(web.isFinishing());
		started(web, MainActivity.class);

		Activity plain = AppDriver.start(new Intent(app(), WebActivity.class).putExtra("url", "http://www.gamecenter.example/"));
		plain.finish();
		// Without flag, finishing starts nothing.
		assertEquals(null, AppDriver.nextStarted(plain));
	}

	@Test
	public void qrScreenSavesTheGroupCodeImage() throws Exception {
		// Deleted first, so the exists check below proves this run wrote the file.
		File saved = new File(AppStateUtil.DOWNLOAD_PATH, "codeimage.jpg");
		saved.getParentFile().mkdirs();
		saved.delete();
		Activity qr = AppDriver.start(new Intent(app(), TwoDismensionCodeActivity.class));
		try {
			qr.findViewById(R.id.bt_save_image).performClick();
			assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
			assertTrue(qr.isFinishing());
		} catch (NullPointerException e) {
			// Robolectric's legacy ImageDecoder cannot open a file source, which the gallery
			// insert of API 29+ uses; on a device the insert follows the copy checked below.
			assertEquals("android.graphics.ImageDecoder", e.getStackTrace()[0].getClassName());
		}
		// The saved copy has the asset's length in bytes.
		assertTrue(saved.exists());
		try (java.io.InputStream in = qr.getAssets().open("codeimage.jpg")) {
			assertEquals(in.readAllBytes().length, saved.length());
		}
	}

	@Test
	public void qrScreenSaysSoWhenTheDownloadFolderIsMissing() throws Exception {
		File dir = new File(AppStateUtil.DOWNLOAD_PATH), away = new File(dir.getPath() + ".away");
		// The folder is renamed away so saving has nowhere to go; the finally block restores it
		// even when an assertion fails.
		dir.renameTo(away);
		try {
			Activity qr = AppDriver.start(new Intent(app(), TwoDismensionCodeActivity.class));
			qr.findViewById(R.id.bt_save_image).performClick();
			assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
			// The failed save must not broadcast a media scan request.
			assertFalse(shadowOf(app()).getBroadcastIntents().stream().anyMatch(b -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())));
		} finally {
			away.renameTo(dir);
		}
	}
}
