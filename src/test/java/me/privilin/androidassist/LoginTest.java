package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privilin.loginplugin.activities.ZHLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import privilin.stubs.SdkServer;
import privilin.stubs.StoreServer;

/** The login SDK's jobs from the app's start (user tab), on the sign-in stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void startServers() {
		StoreServer.start();
		SdkServer.start();
	}

	@After
	public void stopServers() {
		SdkServer.stop();
		StoreServer.stop();
	}

	private ActivityController<MainActivity> mainCtl;

	private Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		mainCtl = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		Activity main = mainCtl.get();
		assertTrue("init_sdk reached the stand-in", AppDriver.waitFor(() -> !SdkServer.requests("init_sdk").isEmpty(), 10));
		AppDriver.waitFor(() -> false, 1);
		return main;
	}

	/** The user tab's login button opens the SDK's login screen (the main screen goes to the back). */
	private Activity loginScreen(Activity main) throws Exception {
		main.findViewById(R.id.nb_manager).performClick();
		AppDriver.waitFor(() -> false, 1);
		main.findViewById(R.id.login_btn).performClick();
		return sdkScreen(main);
	}

	/** The SDK screen the main screen started, with the main screen paused behind it. */
	private Activity sdkScreen(Activity main) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(main)) != null, 10));
		assertEquals(ZHLoginActivity.class.getName(), next[0].getComponent().getClassName());
		mainCtl.pause().stop();
		Activity login = AppDriver.start(next[0]);
		AppDriver.waitFor(() -> false, 1);
		return login;
	}

	/** Back on the main screen once the SDK screen has finished. */
	private Activity backToMain(Activity sdk) {
		assertTrue("the SDK screen closes", AppDriver.waitFor(sdk::isFinishing, 10));
		mainCtl.restart().resume();
		AppDriver.waitFor(() -> false, 1);
		return mainCtl.get();
	}

	private static List<EditText> inputs(View v, List<EditText> out) {
		if (v instanceof EditText && v.isShown())
			out.add((EditText) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				inputs(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	private static void type(Activity a, String... texts) {
		List<EditText> in = inputs(a.getWindow().getDecorView(), new ArrayList<>());
		for (int i = 0; i < texts.length; i++)
			in.get(i).setText(texts[i]);
	}

	@Test
	public void initAtStartReachesTheSignInService() throws Exception {
		mainScreen();
		assertEquals("me.privilin.androidassist", SdkServer.requests("init_sdk").get(0).params.get("xx"));
	}

	@Test
	public void accountLoginFillsTheUserTab() throws Exception {
		Activity main = mainScreen();
		Activity login = loginScreen(main);
		type(login, "xiaoming@mail.test", "secret01");
		login.findViewById(1048580).performClick();
		backToMain(login);
		String tab = AppDriver.screen(main);
		assertTrue(tab, tab.contains("xiaoming@mail.test") && tab.contains("128.5元"));
	}
}
