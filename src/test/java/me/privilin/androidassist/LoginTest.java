/*
 * Runs the login SDK inside the app under Robolectric, with SdkServer answering for accounts and
 * StoreServer for the store, then checks screens, toasts, dialogs and the parameters of each SDK
 * request. Before each test, the static instance field of six SDK classes is cleared by
 * reflection, and both servers are started with external storage reported as mounted. The main
 * screen is kept in an ActivityController, so helpers can pause and stop it while an SDK screen is
 * in front and restart it once that screen finishes. A test restarts the app by calling freshSdk
 * again and going through the splash once more, while the SDK's stored files stay in place.
 */
package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Dialog;

import com.privilin.loginplugin.LoginManager;

import com.privilin.loginplugin.activities.ZHLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privilin.stubs.SdkServer;
import privilin.stubs.StoreServer;

/** The login SDK's jobs from the app's start (user tab), on the sign-in stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** The SDK's singletons live on in the shared sandbox: each test starts from a fresh SDK. */
	@Before
	public void freshSdk() throws Exception {
		// Sets the static field named instance to null on each class. If a class had no such
		// field, getDeclaredField would throw and every test would fail here.
		for (Class<?> c : new Class<?>[] { com.privilin.loginplugin.ZHLoginSDK.class, LoginManager.class,
				com.privilin.loginplugin.UserRecordStore.class, com.privilin.loginplugin.ZHUserInfo.class,
				com.privilin.loginplugin.views.ZHFloateWindow.class, com.privilin.payPlugin.PayCore.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void startServers() {
		// a device with its SD card in: the SDK saves its remembered users only then
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// The store is started first and stopped last, so the stop order mirrors the start order.
		StoreServer.start();
		SdkServer.start();
	}

	@After
	public void stopServers() {
		SdkServer.stop();
		StoreServer.stop();
	}

	/**
	 * Set by every mainScreen call and replaced on the next one. sdkScreen, backToMain and the
	 * balance test drive the current main screen's lifecycle through it.
	 */
	private ActivityController<MainActivity> mainCtl;

	private Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		// setup takes MainActivity through create, start and resume, and the controller is kept
		// for later lifecycle steps.
		mainCtl = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		Activity main = mainCtl.get();
		// Waits until init_sdk has reached the server, then idles one more unit so its answer is
		// handled before the test reads the dialog or LoginManager.
		assertTrue("init_sdk reached the stand-in", AppDriver.waitFor(() -> !SdkServer.requests("init_sdk").isEmpty(), 10));
		AppDriver.waitFor(() -> false, 1);
		return main;
	}

	/** The user tab's login button opens the SDK's login screen (the main screen goes to the back). */
	private Activity loginScreen(Activity main) throws Exception {
		// Opens the user tab and lets it settle before clicking the login button, which belongs to
		// that tab.
		main.findViewById(R.id.nb_manager).performClick();
		AppDriver.waitFor(() -> false, 1);
		main.findViewById(R.id.login_btn).performClick();
		return sdkScreen(main);
	}

	/** The SDK screen the main screen started, with the main screen paused behind it. */
	private Activity sdkScreen(Activity main) throws Exception {
		Intent[] next = new Intent[1];
		// Every SDK screen the main screen starts, the user centre included, is required to be
		// ZHLoginActivity.
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(main)) != null, 10));
		assertEquals(ZHLoginActivity.class.getName(), next[0].getComponent().getClassName());
		// The main screen is paused and stopped before the SDK screen starts, so it is in the
		// background while the SDK screen is up.
		mainCtl.pause().stop();
		Activity login = AppDriver.start(next[0]);
		AppDriver.waitFor(() -> false, 1);
		return login;
	}

	/** Back on the main screen once the SDK screen has finished. */
	private Activity backToMain(Activity sdk) {
		// Requires the SDK screen to be finishing within 10, then restarts and resumes the same
		// MainActivity so it can pick up the new login state.
		assertTrue("the SDK screen closes", AppDriver.waitFor(sdk::isFinishing, 10));
		mainCtl.restart().resume();
		AppDriver.waitFor(() -> false, 1);
		return mainCtl.get();
	}

	private static List<EditText> inputs(View v, List<EditText> out) {
		// Shown EditTexts are collected depth-first in child order. type and the name checks rely
		// on that order, with the name box first and the password second on the login screen.
		if (v instanceof EditText && v.isShown())
			out.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				inputs(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static void type(Activity a, String... texts) {
		List<EditText> in = inputs(a.getWindow().getDecorView(), new ArrayList<>());
		// Fills the first texts.length shown inputs in order. Passing more texts than there are
		// inputs throws IndexOutOfBoundsException, and passing fewer leaves the rest as they were.
		for (int i = 0; i < texts.length; i++)
			in.get(i).setText(texts[i]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void initAtStartOffersTheNewerVersionTheServiceHoldsAndItsConfirmOpensTheAppsDetail() throws Exception {
		((Map<String, Object>) ((Map<String, Object>) SdkServer.data().get("apps")).get("me.privilin.androidassist")).put("version", "1.0.3");
		// The server's record for the app now names 1.0.3, and the startup init answers with it.
		Activity main = mainScreen();
		SdkServer.Request init = SdkServer.requests("init_sdk").get(0);
		// init_sdk reports the installed version in vr.
		assertEquals("1.0", init.params.get("vr"));
		// The update offer is the latest dialog shown during startup.
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(text(update.getWindow().getDecorView()).contains("检测到新版本，需要更新吗？"));
		assertTrue("the payment side's LoginManager is set up with the app", LoginManager.getAppInfo() != null);
		// 确定: the update is the app itself, so its splash starts again with the update's app record
		for (View b : update.getWindow().getDecorView().getTouchables())
			if (b instanceof TextView && "确定".equals(((TextView) b).getText().toString()))
				b.performClick();
		// Confirming makes the main screen start the splash again, and the splash goes on to the
		// store's detail page.
		Activity splash = AppDriver.start(AppDriver.nextStarted(main));
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		Activity detail = AppDriver.start(next[0]);
		// the store's detail of the app the record names
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(detail).contains("安卓助手\n>20万\n版本：2.0.0"), 10));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void initOffersTheNewerVersionWhoseRecordHasNoWebviewUrl() throws Exception {
		Map<String, Object> app = (Map<String, Object>) ((Map<String, Object>) SdkServer.data().get("apps")).get("me.privilin.androidassist");
		app.put("version", "1.0.3");
		// Without app_webview_url in the record the offer dialog still appears.
		app.remove("app_webview_url");
		mainScreen();
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(text(update.getWindow().getDecorView()).contains("检测到新版本，需要更新吗？"));
	}

	/** The texts a view tree shows. */
	private static String text(View v) {
		StringBuilder sb = new StringBuilder();
		// Appends each shown TextView's text followed by a newline, parent before children, so a
		// dialog's strings can be searched with contains. Hidden views add nothing.
		if (v instanceof TextView && v.isShown())
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(text(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	@Test
	public void accountLoginFillsTheUserTab() throws Exception {
		Activity main = mainScreen();
		Activity login = loginScreen(main);
		type(login, "xiaoming@mail.test", "secret01");
		// SDK views are reached by these numeric ids. This one, clicked after typing the name and
		// password, sends the login.
		login.findViewById(1048580).performClick();
		backToMain(login);
		String tab = AppDriver.screen(main);
		// The tab shows the account name and the balance the server holds for it.
		assertTrue(tab, tab.contains("xiaoming@mail.test") && tab.contains("128.5元"));
	}

	@Test
	public void wrongPasswordShowsTheRefusalAndAnEmptyNameIsStoppedOnTheDevice() throws Exception {
		Activity main = mainScreen();
		Activity login = loginScreen(main);
		type(login, "", "secret01");
		login.findViewById(1048580).performClick();
		// The empty name is refused on the device with a toast, and no request is sent.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, "xiaoming@mail.test", "wrong-pass");
		login.findViewById(1048580).performClick();
		assertTrue(AppDriver.waitFor(() -> "登录失败密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Only the wrong-password attempt reached the server, once. Its refusal appears as a
		// toast, and the app stays logged out.
		assertEquals(1, SdkServer.requests("loginin").size());
		assertTrue(!com.privilin.plugin.hmandroid.HMPay.isLogined());
	}

	@Test
	public void touristLoginMakesTheDevicesAccountAndAsksToBindIt() throws Exception {
		Activity main = mainScreen();
		Activity login = loginScreen(main);
		login.findViewById(1048594).performClick();
		assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("欢迎"), 10));
		// Finds the new account by the user id HMPay now holds. It has level 0, and the welcome
		// toast names it.
		SdkServer.Account tourist = SdkServer.accountByUid(com.privilin.plugin.hmandroid.HMPay.getUserInfo().getUserId());
		assertEquals(0, tourist.level);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(tourist.name));
		assertTrue(AppDriver.screen(login), AppDriver.screen(login).contains("立即绑定"));
		// The bind view opens ZHWebControlActivity at the login page URL.
		shown(login.getWindow().getDecorView(), 1048577).performClick();
		Intent bind = AppDriver.nextStarted(login);
		assertEquals(com.privilin.loginplugin.activities.ZHWebControlActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("https://api.loginplugin.example/index.php?m=web_view&a=login", bind.getStringExtra("url"));
		login.finish();
		// Closing the login screen by hand returns to main, whose tab shows the tourist's name.
		main = backToMain(login);
		assertTrue(AppDriver.screen(main).contains(tourist.name));
		// the next start logs the tourist in with the remembered token
		freshSdk();
		loginScreen(mainScreen());
		assertTrue(AppDriver.waitFor(() -> SdkServer.requests("loginin").size() == 2, 10));
		assertEquals(tourist.name, SdkServer.unbase64(SdkServer.requests("loginin").get(1).params.get("e2")));
	}

	@Test
	public void theNextStartLogsInWithTheRememberedToken() throws Exception {
		Activity main = mainScreen();
		Activity login = loginScreen(main);
		type(login, "lihua@mail.test", "secret02");
		login.findViewById(1048580).performClick();
		backToMain(login);
		// The token the server issued for this login.
		String token = SdkServer.accountByName("lihua@mail.test").token;
		// the app starts again: a fresh SDK over the same stored users
		freshSdk();
		main = mainScreen();
		login = loginScreen(main);
		Activity again = login;
		assertTrue(AppDriver.waitFor(() -> SdkServer.requests("loginin").size() == 2, 10));
		SdkServer.Request auto = SdkServer.requests("loginin").get(1);
		// The automatic login sends that token in tt and no 3h parameter, so no password goes with
		// it.
		assertEquals(token, SdkServer.unbase64(auto.params.get("tt")));
		assertEquals(null, auto.params.get("3h"));
		main = backToMain(again);
		assertTrue(AppDriver.screen(main).contains("lihua@mail.test"));
	}

	@Test
	public void rememberedUsersAndTokenStayInTheAppsOwnFiles() throws Exception {
		loggedIn();
		// After a login the user file is under the app's own files directory and nothing is under
		// external storage, even though storage is reported as mounted.
		assertTrue(new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "hm_sdk/sdk_user_data_1.1.9").exists());
		assertTrue(!new java.io.File(android.os.Environment.getExternalStorageDirectory(), "hm_sdk").exists());
	}

	/** Logs xiaoming in from the user tab and comes back to the main screen. */
	private Activity loggedIn() throws Exception {
		Activity main = mainScreen();
		Activity login = loginScreen(main);
		type(login, "xiaoming@mail.test", "secret01");
		login.findViewById(1048580).performClick();
		// Returns the same MainActivity that mainScreen built, now showing xiaoming as logged in.
		return backToMain(login);
	}

	/** The visible view with this id (the SDK's screens reuse ids from one screen to the next). */
	private static View shown(View v, int id) {
		// Hidden subtrees are skipped, and children are searched from last to first, so among
		// repeated ids the later, drawn-on-top view wins.
		if (!v.isShown())
			return null;
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = shown(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void userCentreShowsTheAccountOpensSecureManageAndLogsOut() throws Exception {
		Activity main = loggedIn();
		// The tab view opens the SDK's user centre, which sdkScreen checks is also
		// ZHLoginActivity.
		main.findViewById(R.id.tab).performClick();
		Activity centre = sdkScreen(main);
		AppDriver.waitFor(() -> false, 1);
		String shown = AppDriver.screen(centre);
		// The centre shows the name, security level 1, and the balance with two decimals.
		assertTrue(shown, shown.contains("xiaoming@mail.test") && shown.contains("账号安全等级：1") && shown.contains("128.50"));
		shown(centre.getWindow().getDecorView(), 1048577).performClick();
		Intent web = AppDriver.nextStarted(centre);
		assertEquals(com.privilin.loginplugin.activities.ZHWebControlActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("a=login"));
		String token = SdkServer.accountByName("xiaoming@mail.test").token;
		// Here 1048579 logs out: loginout carries the token in tcp, and the server clears the
		// account's token.
		shown(centre.getWindow().getDecorView(), 1048579).performClick();
		assertTrue(AppDriver.waitFor(() -> !SdkServer.requests("loginout").isEmpty(), 10));
		assertEquals(token, SdkServer.requests("loginout").get(0).params.get("tcp"));
		assertEquals(null, SdkServer.accountByName("xiaoming@mail.test").token);
		main = backToMain(centre);
		// Back on main, the login row is shown and the balance is hidden.
		assertTrue(main.findViewById(R.id.login_linear).isShown());
		assertTrue("no balance when logged out", !main.findViewById(R.id.user_money).isShown());
		// the revoked token is not remembered: the login window waits for a password
		Activity login = loginScreen(main);
		AppDriver.waitFor(() -> false, 2);
		// Idling 2 and still counting one loginin shows no automatic login happened, and the name
		// box is filled with the last name.
		assertEquals(1, SdkServer.requests("loginin").size());
		assertEquals("xiaoming@mail.test", inputs(login.getWindow().getDecorView(), new ArrayList<>()).get(0).getText().toString());
	}

	@Test
	public void aTokenTheServiceRefusesLogsOutWithTheReloginPrompt() throws Exception {
		Activity main = loggedIn();
		main.findViewById(R.id.tab).performClick();
		Activity centre = sdkScreen(main);
		// the account logs in elsewhere: the token this device holds is no longer the account's
		SdkServer.issueToken(SdkServer.accountByName("xiaoming@mail.test"));
		// A balance request made with the replaced token makes the SDK finish the centre, log out
		// and show the relogin dialog.
		com.privilin.plugin.hmandroid.HMPay.getHMCoins(null, centre);
		assertTrue(AppDriver.waitFor(centre::isFinishing, 10));
		assertTrue(!com.privilin.plugin.hmandroid.HMPay.isLogined());
		Dialog relogin = ShadowDialog.getLatestDialog();
		assertTrue(relogin.isShowing());
		assertTrue(text(relogin.getWindow().getDecorView()).contains("长时间未操作或已异地登录"));
	}

	@Test
	public void pushCallbacksAndAnalyticsReportsArrive() throws Exception {
		Activity main = loggedIn();
		// the login click is reported: scene 1, action 101, by hand ("1")
		boolean reported = false;
		// OR-accumulates over every data_analysis report, so any single report with ac 101 and ah
		// 1 is enough. The failure message lists them all.
		for (SdkServer.Request r : SdkServer.requests("data_analysis"))
			reported |= "101".equals(r.params.get("ac")) && "1".equals(r.params.get("ah"));
		assertTrue(SdkServer.requests("data_analysis").toString(), reported);
		// the push service binds the device, then a notification with a page is tapped
		main.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(main.getPackageName())
				.putExtra("frontia_event", "bind").putExtra("error_code", 0).putExtra("app_id", "app7").putExtra("user_id", "u7")
				.putExtra("channel_id", "c7"));
		// After the bind event the SDK has written bind_flag true to the hm_push preferences.
		AppDriver.waitFor(() -> false, 1);
		assertTrue(main.getSharedPreferences("hm_push", 0).getBoolean("bind_flag", false));
		main.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK").setPackage(main.getPackageName())
				.putExtra("frontia_event", "notification_clicked").putExtra("title", "新礼包").putExtra("description", "来领取")
				.putExtra("custom_content", "{\"pageName\":\"gift\"}"));
		AppDriver.waitFor(() -> false, 1);
		// The notification click is written to PushHelper.logText with its title, and an activity
		// in the app's own package is started.
		assertTrue(com.privilin.loginplugin.bdpush.PushHelper.logText.contains("通知点击 title=\"新礼包\""));
		Intent opened = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(main.getPackageName(), opened.getComponent().getPackageName());
	}

	@Test
	public void forgotPasswordOpensTheServicesResetPage() throws Exception {
		Activity login = loginScreen(mainScreen());
		// View 1048581 shows a WebView on the login screen loading the reset page. webView returns
		// the first shown one.
		login.findViewById(1048581).performClick();
		AppDriver.waitFor(() -> false, 1);
		android.webkit.WebView web = webView(login.getWindow().getDecorView());
		assertTrue(web != null);
		assertEquals("https://api.gamesdk.example/index.php?m=forget_password", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
	}

	private static android.webkit.WebView webView(View v) {
		// Depth-first, returning the first shown WebView, or null when there is none.
		if (v instanceof android.webkit.WebView && v.isShown())
			return (android.webkit.WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null)
					return w;
			}
		return null;
	}

	@Test
	public void registerOnTheSdksScreenCreatesTheAccount() throws Exception {
		Activity login = loginScreen(mainScreen());
		// On the login screen 1048579 opens registration, while in the user centre the same id
		// logs out, which is why shown is used.
		shown(login.getWindow().getDecorView(), 1048579).performClick();
		AppDriver.waitFor(() -> false, 1);
		// Name, password and repeated password, in input order.
		type(login, "xiaohong@mail.test", "hong1234", "hong1234");
		shown(login.getWindow().getDecorView(), 1048585).performClick();
		assertTrue(AppDriver.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("xiaohong@mail.test"), 10));
		assertEquals("hong1234", SdkServer.accountByName("xiaohong@mail.test").password);
		// The new account holds the typed password, and the screen is back at account login.
		assertTrue(AppDriver.screen(login).contains("账号登录"));
	}

	@Test
	public void rememberedUsersDropDownFillsTheChosenName() throws Exception {
		Activity main = loggedIn();
		main.findViewById(R.id.tab).performClick();
		Activity centre = sdkScreen(main);
		// Logs xiaoming out from the centre, logs lihua in, then logs out through HMPay, so two
		// users are remembered and none is logged in.
		shown(centre.getWindow().getDecorView(), 1048579).performClick();
		main = backToMain(centre);
		Activity login = loginScreen(main);
		type(login, "lihua@mail.test", "secret02");
		login.findViewById(1048580).performClick();
		main = backToMain(login);
		com.privilin.plugin.hmandroid.HMPay.logOut();
		AppDriver.waitFor(() -> false, 1);
		login = loginScreen(main);
		// This view opens the drop-down of remembered users.
		login.findViewById(1048592).performClick();
		AppDriver.waitFor(() -> false, 1);
		android.widget.ListView list = (android.widget.ListView) popupList();
		// Both remembered users are listed, and position 1 is xiaoming.
		assertEquals(2, list.getAdapter().getCount());
		// getView builds that row straight from the adapter, and clicking it puts its name into
		// the first input.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("xiaoming@mail.test", ((TextView) second).getText().toString());
		second.performClick();
		assertEquals("xiaoming@mail.test", inputs(login.getWindow().getDecorView(), new ArrayList<>()).get(0).getText().toString());
	}

	/** The list in the login screen's account drop-down. */
	private static View popupList() {
		// The latest PopupWindow comes from the application's shadow. findList returns the first
		// ListView in its content, shown or not.
		android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return findList(p.getContentView());
	}

	private static View findList(View v) {
		if (v instanceof android.widget.ListView)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	@Test
	public void theUserTabShowsTheBalanceTheServiceHoldsNow() throws Exception {
		Activity main = loggedIn();
		// coins spent elsewhere: the next time the tab shows, it asks the service again
		SdkServer.setBalance("10001", 42.75);
		// Stopping and restarting the main screen is enough for the tab to fetch the balance again
		// and show 42.75.
		mainCtl.pause().stop();
		mainCtl.restart().resume();
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(main).contains("海马币余额：42.75元"), 10));
	}
}
