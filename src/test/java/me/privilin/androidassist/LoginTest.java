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
import org.robolectric.RobolectricTestRunner;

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

	private static Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		Activity main = AppDriver.start(next[0]);
		assertTrue("init_sdk reached the stand-in", AppDriver.waitFor(() -> !SdkServer.requests("init_sdk").isEmpty(), 10));
		AppDriver.waitFor(() -> false, 1);
		return main;
	}

	/** The user tab's login button opens the SDK's login screen. */
	private static Activity loginScreen(Activity main) throws Exception {
		main.findViewById(R.id.nb_manager).performClick();
		AppDriver.waitFor(() -> false, 1);
		main.findViewById(R.id.login_btn).performClick();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(main)) != null, 10));
		assertEquals(ZHLoginActivity.class.getName(), next[0].getComponent().getClassName());
		Activity login = AppDriver.start(next[0]);
		AppDriver.waitFor(() -> false, 1);
		return login;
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
}
