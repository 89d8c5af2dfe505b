package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privilin.plugin.hmandroid.HMPay;

import me.privilin.androidassist.mdgiftbag.IsLogingAlertActivity;
import me.privilin.androidassist.mdgiftbag.QiangGiftActivity;
import me.privilin.androidassist.pay.ui.LoginPayActivity;
import me.privilin.androidassist.pay.ui.ModifyPwdActivity;
import me.privilin.androidassist.pay.ui.RegPayActivity;
import me.privilin.androidassist.pay.ui.UserPayManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import privilin.stubs.SdkServer;
import privilin.stubs.StoreServer;

/** The app's own account screens (pay/ui, the gift claim's login prompt), doing their work through the login SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * The SDK state is reset before the servers start, so no login carries over from an earlier
	 * test.
	 */
	@Before
	public void start() throws Exception {
		new LoginTest().freshSdk();
		StoreServer.start();
		SdkServer.start();
	}

	@After
	public void stop() {
		SdkServer.stop();
		StoreServer.stop();
	}

	/** The main screen, which sets up the SDK (HMPay.init) at the app's start. */
	private static Activity mainScreen() throws Exception {
		// The launcher opens a splash, which starts the main screen; up to 20 seconds are allowed
		// for that intent.
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		Activity main = AppDriver.start(next[0]);
		// The main screen counts as ready only once the SDK server has logged an init_sdk request.
		assertTrue(AppDriver.waitFor(() -> !SdkServer.requests("init_sdk").isEmpty(), 10));
		// The condition is never true, so this just idles the main looper for about a second and
		// lets the init's answer be handled.
		AppDriver.waitFor(() -> false, 1);
		return main;
	}

	/**
	 * Waits up to 10 seconds for the next intent the activity started and asserts that it names
	 * the expected screen.
	 */
	private static Intent started(Activity from, Class<?> expected) {
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null, 10));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void giftPromptRegistersThenLogsInAndGoesOnToTheClaim() throws Exception {
		mainScreen();
		// The prompt is built through a controller with a gift id, so it can later be paused,
		// stopped and brought back.
		ActivityController<IsLogingAlertActivity> prompt = Robolectric.buildActivity(IsLogingAlertActivity.class,
				new Intent().putExtra("id", "g1")).setup();
		// With nobody logged in, the prompt's button leads to the login screen.
		prompt.get().findViewById(R.id.downBtn).performClick();
		Intent toLogin = started(prompt.get(), LoginPayActivity.class);
		// The prompt is paused and stopped as it would be under the login screen, and resumed at
		// the end.
		prompt.pause().stop();
		Activity login = AppDriver.start(toLogin);
		login.findViewById(R.id.tv_pay_reg).performClick();
		Intent toReg = started(login, RegPayActivity.class);
		Activity reg = AppDriver.start(toReg);
		((EditText) reg.findViewById(R.id.et_username_login_pay)).setText("xinren@mail.test");
		((EditText) reg.findViewById(R.id.et_pwd_login_pay)).setText("newpass1");
		((CheckBox) reg.findViewById(R.id.cb_pay_reg_read)).setChecked(true);
		// Registers with the agreement box ticked. The registration screen finishes with result
		// code 11, and the SDK server stores the new password.
		reg.findViewById(R.id.tv_pay_free_reg).performClick();
		assertTrue(AppDriver.waitFor(reg::isFinishing, 10));
		assertEquals("newpass1", SdkServer.accountByName("xinren@mail.test").password);
		assertEquals(11, shadowOf(reg).getResultCode());
		// the login screen gets the registration back and logs the new account in
		shadowOf(login).receiveResult(toReg, 11, shadowOf(reg).getResultIntent());
		// Given code 11, the login screen logs the new account in, finishes with code 13, and
		// HMPay then reports the new user name.
		assertTrue(AppDriver.waitFor(login::isFinishing, 10));
		assertEquals(13, shadowOf(login).getResultCode());
		assertEquals("xinren@mail.test", HMPay.getUserInfo().getUserName());
		// Coming back with a user logged in, the prompt now goes on to the gift claim screen.
		prompt.restart().resume();
		started(prompt.get(), QiangGiftActivity.class);
	}

	@Test
	public void wrongPasswordOnTheAppsLoginScreenShowsTheRefusal() throws Exception {
		mainScreen();
		Activity login = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginPayActivity.class));
		((EditText) login.findViewById(R.id.et_username_login_pay)).setText("xiaoming@mail.test");
		((EditText) login.findViewById(R.id.et_pwd_login_pay)).setText("not-my-pass");
		login.findViewById(R.id.tv_pay_login).performClick();
		// The refusal text comes from the SDK server's answer, so the test waits for it to show up
		// on screen.
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(login).contains("密码错误"), 10));
		// A refused login keeps the login screen open.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void userPanelChangesThePassword() throws Exception {
		mainScreen();
		// A correct login finishes the login screen before the panel opens.
		Activity login = AppDriver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginPayActivity.class));
		((EditText) login.findViewById(R.id.et_username_login_pay)).setText("xiaoming@mail.test");
		((EditText) login.findViewById(R.id.et_pwd_login_pay)).setText("secret01");
		login.findViewById(R.id.tv_pay_login).performClick();
		assertTrue(AppDriver.waitFor(login::isFinishing, 10));
		// The panel gets the account's name, level and balance as extras.
		Activity panel = AppDriver.start(new Intent(login, UserPayManageActivity.class).putExtra("name", "xiaoming@mail.test").putExtra("level", "1").putExtra("money", "128.5元"));
		panel.findViewById(R.id.modiftpwd_linear).performClick();
		Activity modify = AppDriver.start(started(panel, ModifyPwdActivity.class));
		((EditText) modify.findViewById(R.id.et_pay_modify_old_pwd)).setText("secret01");
		((EditText) modify.findViewById(R.id.et_pay_modify_new_pwd)).setText("secret09");
		((EditText) modify.findViewById(R.id.et_pay_modify_new_pwd_confirm)).setText("secret08");
		// Mismatched new passwords are reported straight after the click, with no wait.
		modify.findViewById(R.id.tv_pay_modify_pwd_do).performClick();
		assertTrue(AppDriver.screen(modify).contains("两次输入的密码不一致"));
		((EditText) modify.findViewById(R.id.et_pay_modify_new_pwd_confirm)).setText("secret09");
		// Once the confirmation matches, the change goes through, the screen finishes, and the SDK
		// server holds the new password.
		modify.findViewById(R.id.tv_pay_modify_pwd_do).performClick();
		assertTrue(AppDriver.waitFor(modify::isFinishing, 10));
		assertEquals("secret09", SdkServer.accountByName("xiaoming@mail.test").password);
	}
}
