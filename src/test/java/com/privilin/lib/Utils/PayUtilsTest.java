/*
 * Checks the SDK's login and registration input validators under Robolectric against the localized
 * messages they should return. Before each test the SDK's string cache is loaded, and text() reads
 * each expected message through PayUtils.getLocalizedString. On failure a validator returns a list
 * holding false and then the message. On success it returns a list holding only true.
 */
package com.privilin.lib.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.privilin.loginplugin.resource.StringCache;

/** The SDK's login and register input rules, with their texts from the SDK's assets. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {
	/**
	 * Robolectric's application context, passed to the string cache, to text() and to every
	 * validator call.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so the messages that text() and the validators look up are already
	 * loaded.
	 */
	@Before
	public void loadSdkTexts() {
		// as the SDK's LoginManager does when it starts
		StringCache.getInstance(ctx).loadStrings();
	}

	private String text(String name) {
		String s = PayUtils.getLocalizedString(ctx, name);
		// Fails at once if the lookup yields "error", so an expected message can never silently be
		// that value.
		assertNotEquals("asset text missing for " + name, "error", s);
		return s;
	}

	@Test
	public void loginInputRules() {
		// An empty name is refused as missing, and a bare "player" as not legal, while a
		// mail-style name with a six-character password passes.
		assertEquals(Arrays.asList(false, text("zh_login_nameNotNull")), PayUtils.validateLoginInput(ctx, "", "secret1"));
		assertEquals(Arrays.asList(false, text("zh_login_nameNotLegal")), PayUtils.validateLoginInput(ctx, "player", "secret1"));
		assertEquals(Arrays.asList(true), PayUtils.validateLoginInput(ctx, "player@mail.test", "secret1"));
	}

	@Test
	public void passwordRules() {
		String length = text("zh_regist_pwdLength") + 6 + text("zh_regist_to") + 20 + text("zh_regist_between");
		assertEquals(Arrays.asList(false, length), PayUtils.validatePassword(ctx, "12345"));
		assertEquals(Arrays.asList(false, length), PayUtils.validatePassword(ctx, "123456789012345678901"));
		// Chinese characters are refused and so is a space, while six plain letters pass, so the
		// lower bound of 6 is inclusive.
		assertEquals(Arrays.asList(false, text("zh_regist_pwd_hasCH")), PayUtils.validatePassword(ctx, "密码abcdef"));
		assertEquals(Arrays.asList(false, text("zh_regist_pwd_hasNULL")), PayUtils.validatePassword(ctx, "abc def"));
		assertEquals(Arrays.asList(true), PayUtils.validatePassword(ctx, "abcdef"));
	}

	@Test
	public void confirmPasswordMustMatch() {
		ArrayList r = PayUtils.validateConfirmPassword(ctx, "player@mail.test", "secret1", "secret2");
		assertEquals(Arrays.asList(false, text("zh_regist_pwdNotSame")), r);
		assertEquals(Arrays.asList(true), PayUtils.validateConfirmPassword(ctx, "player@mail.test", "secret1", "secret1"));
	}
}
