/*
 * Tests the login and pay SDK through the app's screens under Robolectric: logging in from the
 * user tab, recharging, paying orders with coins or online, the card screen, activity notices and
 * the record lists. freshSdk clears the SDK's static singletons before and after each test, and
 * the servers and PayActions are restarted or reset, so every test begins with the same account
 * and a balance of 128.5. Helpers walk the screens in order: mainScreen builds the main activity
 * from the splash and keeps its controller in mainCtl, loggedIn signs in from the user tab, and
 * started follows the next started intent of a given activity. Dialog helpers search the dialogs
 * that are showing, newest first. Tests check what the app sent through the requests the server
 * recorded, such as corder, gtorder and dorder.
 */
package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.constants.ErrorMessages;
import com.privilin.loginplugin.activities.ZHWebControlActivity;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.payPlugin.CryptoUtil;
import com.privilin.payPlugin.PayCore;
import com.privilin.payPlugin.PayPluginManager;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.plugin.hmandroid.HMPay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import me.privilin.androidassist.pay.ui.BasePayActivity;
import me.privilin.androidassist.pay.ui.ChargeActivity;
import me.privilin.androidassist.pay.ui.ChargeConfirmActivity;
import me.privilin.androidassist.pay.ui.PayRecordsActivity;
import me.privilin.androidassist.pay.ui.PrepaidRecordActivity;
import me.privilin.androidassist.pay.ui.UserPayManageActivity;
import privilin.stubs.PayActions;
import privilin.stubs.SdkServer;
import privilin.stubs.StoreServer;

/** The pay SDK's jobs from the app's start after a login, on the order server stand-in (orders stay unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The SDK keeps its state in process-wide singletons, and Robolectric runs every test in one
	 * process: each test starts from an SDK as a fresh process would have it (and leaves it so).
	 */
	private static void freshSdk() throws Exception {
		// Each of these classes keeps its singleton in a static field named instance. Setting it
		// to null on a null target drops whatever a previous test built.
		for (Class<?> c : new Class<?>[] { ZHLoginSDK.class, PayCore.class, PayPluginManager.class, UserRecordStore.class, ZHUserInfo.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// CryptoUtil's static context is cleared as well, so it is set again as it would be in a
		// new process.
		CryptoUtil.appContext = null;
	}

	@Before
	public void startServers() throws Exception {
		// The SDK is cleared before the servers start, so the test begins with no SDK object
		// built.
		freshSdk();
		StoreServer.start();
		SdkServer.start();
		// PayActions is reset along with the servers for each test, so lastOrder and the paid
		// flags refer to this test's orders.
		PayActions.reset();
	}

	@After
	public void stopServers() throws Exception {
		// The SDK is cleared again after the test, so the next test class finds no SDK state left
		// either.
		freshSdk();
		SdkServer.stop();
		StoreServer.stop();
	}

	/** The main screen on its user tab, after an account logged in there. */
	private static Activity loggedIn() throws Exception {
		Activity main = mainScreen();
		// The tab is clicked twice, with a one-second pause after each click, before the login
		// button is used.
		main.findViewById(R.id.nb_manager).performClick();
		AppDriver.waitFor(() -> false, 1);
		main.findViewById(R.id.nb_manager).performClick();
		AppDriver.waitFor(() -> false, 1);
		main.findViewById(R.id.login_btn).performClick();
		// The main screen is paused and stopped while the login screen is in front, as it would be
		// behind it. Later it is restarted and resumed so it can show the logged-in state.
		mainCtl.pause().stop();
		Activity login = started(main, ZHLoginActivity.class);
		signIn(login);
		assertTrue("the login screen closes", AppDriver.waitFor(login::isFinishing, 10));
		mainCtl.restart().resume();
		AppDriver.waitFor(() -> false, 1);
		return main;
	}

	/** The account signs in on the SDK's login screen. */
	private static void signIn(Activity login) {
		type(login, "xiaoming@mail.test", "secret01");
		// The view with this numeric id sends the typed credentials. Success is judged by HMPay's
		// login state, not by the screen.
		login.findViewById(1048580).performClick();
		assertTrue("logged in", AppDriver.waitFor(HMPay::isLogined, 10));
	}

	/** Starts the activity the given one started next, which must be of the given class. */
	private static Activity started(Activity from, Class<?> c) throws Exception {
		Intent[] next = new Intent[1];
		// the SDK's own screens after a login (the account's security level) are passed by
		assertTrue(c.getSimpleName() + " started", AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null
				&& (c == ZHLoginActivity.class || !next[0].getComponent().getClassName().equals(ZHLoginActivity.class.getName())), 10));
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		// The intent is started and given one second to load before the caller uses it.
		Activity a = AppDriver.start(next[0]);
		AppDriver.waitFor(() -> false, 1);
		return a;
	}

	/**
	 * Collects the shown inputs in depth-first view order, which is the order type fills them in.
	 * Hidden inputs are left out, so the indexes match the visible fields.
	 */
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
		// Fills the first texts.length shown inputs in order; if there are more texts than inputs,
		// in.get throws.
		for (int i = 0; i < texts.length; i++)
			in.get(i).setText(texts[i]);
	}

	/** The texts of the dialogs on screen. */
	private static String dialogs() {
		StringBuilder sb = new StringBuilder();
		// Gathers text from each dialog that is showing, newest first, into one string for
		// contains checks and failure messages.
		for (Dialog d : shown())
			texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped together with its children. Each non-empty
		// TextView adds one line.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Closes the web pay page the activity opened (it pays nothing), as the user's back would. */
	private static void closeWebPage(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue("web pay page opened", AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null, 10));
		// The next intent must be the web control page. It is set up and then taken through pause,
		// stop and destroy without any pay step.
		assertEquals(ZHWebControlActivity.class.getName(), next[0].getComponent().getClassName());
		Robolectric.buildActivity(ZHWebControlActivity.class, next[0]).setup().pause().stop().destroy();
	}

	/** The main screen before any login. */
	private static Activity mainScreen() throws Exception {
		// The launch returns the splash, and the first activity the splash starts is built as
		// MainActivity. The test then waits for the init_sdk request and one more second before
		// any SDK use.
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		mainCtl = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		assertTrue(AppDriver.waitFor(() -> !SdkServer.requests("init_sdk").isEmpty(), 10));
		AppDriver.waitFor(() -> false, 1);
		return mainCtl.get();
	}

	/** The main screen's controller: it pauses behind the SDK's screens and resumes after. */
	private static ActivityController<MainActivity> mainCtl;

	/** The dialogs on screen, newest first. */
	private static List<Dialog> shown() {
		List<Dialog> l = new ArrayList<>();
		// Each showing dialog is inserted at index 0, which reverses the order of getShownDialogs,
		// so the newest shown dialog comes first.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				l.add(0, d);
		return l;
	}

	/** Clicks the view of the newest dialog that shows the text. */
	private static void clickInDialog(String text) {
		// Dialogs are tried newest first, and the first shown TextView whose whole text equals the
		// given text is clicked. An older dialog with the same label is never reached.
		for (Dialog d : shown()) {
			View v = find(d.getWindow().getDecorView(), text);
			if (v != null) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no dialog shows " + text);
	}

	private static View find(View v, String text) {
		// The search is depth-first; the match has to be exact and the view shown.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Types into the input of the newest dialog that has one. */
	private static void typeInDialog(String text) {
		for (Dialog d : shown()) {
			// Only the first shown input of the first dialog that has one is set.
			List<EditText> in = inputs(d.getWindow().getDecorView(), new ArrayList<>());
			if (!in.isEmpty()) {
				in.get(0).setText(text);
				return;
			}
		}
		throw new AssertionError("no dialog input");
	}

	/** The user's pay centre, opened by a click on the user tab's account row (name and balance). */
	private static Activity payCentre(Activity main) throws Exception {
		// A click on the account row opens the pay centre, which must be the next screen started.
		main.findViewById(R.id.user_pay_layout).performClick();
		return started(main, UserPayManageActivity.class);
	}

	/** The charge screens from the pay centre: amount checked, confirmed, "to pay" (a web pay page opens). */
	private static Activity chargeTwenty(Activity main) throws Exception {
		Activity centre = payCentre(main);
		centre.findViewById(R.id.chongzhi_btn).performClick();
		Activity charge = started(centre, ChargeActivity.class);
		EditText other = charge.findViewById(R.id.et_pay_charge_other_price);
		// An amount of 5 is refused with a toast and stays on the charge screen, and then 20 is
		// accepted.
		other.setText("5");
		charge.findViewById(R.id.tv_pay_charge_next).performClick();
		assertEquals("below the limit", "请选择或输入正确的充值金额!", ShadowToast.getTextOfLatestToast());
		other.setText("20");
		charge.findViewById(R.id.tv_pay_charge_next).performClick();
		Activity confirm = started(charge, ChargeConfirmActivity.class);
		assertTrue(AppDriver.screen(confirm).contains("20"));
		confirm.findViewById(R.id.tv_pay_charge_topay).performClick();
		assertTrue("order created", AppDriver.waitFor(() -> !SdkServer.requests("corder").isEmpty(), 10));
		// The order request carries the amount in gl as a float string, so 20 arrives as 20.0.
		assertEquals("20.0", SdkServer.requests("corder").get(0).params.get("gl"));
		return confirm;
	}

	/** The last order the server made. */
	private static PayActions.Order lastOrder() {
		List<PayActions.Order> l = PayActions.orders();
		// The server's most recent order; the call fails if no order was made.
		return l.get(l.size() - 1);
	}

	@Test
	public void rechargeFromTheUserTabEndsUnpaid() throws Exception {
		Activity main = loggedIn();
		main.findViewById(R.id.chongzhi_btn).performClick();
		Activity recharge = started(main, ZHReChargeActivity.class);
		// These two clicks come with no amount typed. The empty corder list shows that the amount
		// was refused before any request was sent.
		recharge.findViewById(0x100003).performClick();
		recharge.findViewById(0x100004).performClick();
		assertTrue("an empty amount is refused", SdkServer.requests("corder").isEmpty());
		type(recharge, "25");
		recharge.findViewById(0x100004).performClick();
		assertTrue("order created", AppDriver.waitFor(() -> !SdkServer.requests("corder").isEmpty(), 10));
		assertEquals("25.0", SdkServer.requests("corder").get(0).params.get("gl"));
		closeWebPage(recharge);
		// After the page closes, the app queries the order. While it stays unpaid, the query is
		// sent five times in all before the noOrderMessage dialog shows.
		assertTrue("not paid, reported", AppDriver.waitFor(() -> dialogs().contains(ErrorMessages.noOrderMessage), 20));
		assertEquals("the order query is retried", 5, SdkServer.requests("gtorder").size());
		// The balance of account 10001 is unchanged at 128.5.
		assertEquals(128.5, SdkServer.balance("10001"), 0.001);
		// a second recharge on the same manager is queried five times as well
		clickInDialog("确定");
		// The main screen is cycled from pause to resume before the second recharge. The gtorder
		// count reaching 10 shows that the five queries start over for the new order.
		mainCtl.pause().stop().restart().resume();
		main.findViewById(R.id.chongzhi_btn).performClick();
		Activity again = started(main, ZHReChargeActivity.class);
		type(again, "35");
		again.findViewById(0x100004).performClick();
		closeWebPage(again);
		assertTrue(AppDriver.waitFor(() -> dialogs().contains(ErrorMessages.noOrderMessage), 20));
		assertEquals("35.0", SdkServer.requests("corder").get(1).params.get("gl"));
		assertEquals(10, SdkServer.requests("gtorder").size());
	}

	@Test
	public void payAnOrderLogsInFirstEndsUnpaidThenPaysWithCoins() throws Exception {
		Activity main = mainScreen();
		List<String> results = new ArrayList<>();
		// Records "paid" on success, or the error's code and description on failure; the
		// assertions read this list.
		OnPayListener listener = new OnPayListener() {
			@Override
			public void onPaySuccess(ZHPayOrderInfo o) {
				results.add("paid");
			}

			@Override
			public void onPayFailed(ZHPayOrderInfo o, ZHErrorInfo e) {
				results.add(e.code + " " + e.desc);
			}
		};
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.orderNo = "G-77";
		order.goodPrice = 200f;
		order.goodName = "钻石礼包";
		order.gameName = "星云传说";
		PayManager payManager = PayCore.getInstance().getPayManager();
		// No account is logged in yet, so startPay opens the login screen first, and the pay
		// screen follows the sign-in.
		payManager.startPay(order, main, listener);
		signIn(started(main, ZHLoginActivity.class));
		Activity pay = started(main, ZHPayActivity.class);
		assertTrue(AppDriver.screen(pay).contains("钻石礼包") && AppDriver.screen(pay).contains("星云传说"));
		// coins: 128.5 do not cover 200
		pay.findViewById(1048578).performClick();
		pay.findViewById(1048580).performClick();
		assertTrue("recharge prompt", AppDriver.waitFor(() -> dialogs().contains("余额不足，是否立即充值？"), 5));
		clickInDialog("取消");
		// Alipay: the order is made, the payment does not go through
		pay.findViewById(1048579).performClick();
		pay.findViewById(1048580).performClick();
		assertTrue(AppDriver.waitFor(() -> !results.isEmpty(), 10));
		// The dorder request's mm carries the price, 200.0. The listener hears a result other than
		// paid, and the server's order stays unpaid.
		assertEquals("200.0", SdkServer.requests("dorder").get(0).params.get("mm"));
		assertFalse(lastOrder().paid);
		assertFalse(results.get(0).equals("paid"));

		// a second order within the balance, a wrong pay password
		order = new ZHPayOrderInfo();
		order.orderNo = "G-78";
		order.goodPrice = 20f;
		order.goodName = "月卡";
		order.gameName = "星云传说";
		// 20 is within the 128.5 balance, so paying with coins brings up a password dialog instead
		// of the recharge prompt.
		payManager.startPay(order, main, listener);
		pay = started(main, ZHPayActivity.class);
		pay.findViewById(1048578).performClick();
		pay.findViewById(1048580).performClick();
		// One second for the password dialog to show.
		AppDriver.waitFor(() -> false, 1);
		typeInDialog("wrong99");
		clickInDialog("确定");
		assertTrue(AppDriver.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
		// A wrong password still sends alipay_sign_order with mm 20.0, yet the balance stays at
		// 128.5.
		assertEquals("20.0", SdkServer.requests("alipay_sign_order").get(0).params.get("mm"));
		assertEquals(128.5, SdkServer.balance("10001"), 0.001);
		// the right pay password: the coins are spent, this and the next pay screen show what is left
		typeInDialog("secret01");
		clickInDialog("确定");
		assertTrue(AppDriver.waitFor(() -> results.contains("paid"), 10));
		// 128.5 − 20 = 108.5, both on the server and on the pay screen that is still open.
		assertEquals(108.5, SdkServer.balance("10001"), 0.001);
		assertTrue(AppDriver.screen(pay).contains("108.5"));
		// The same order object is reused with a new number and a price of 12. The new pay screen
		// shows 12.0 both in yuan and in coins, beside the 108.5 that is left.
		order.orderNo = "G-79";
		order.goodPrice = 12f;
		payManager.startPay(order, main, listener);
		String next = AppDriver.screen(started(main, ZHPayActivity.class));
		assertTrue(next, next.contains("108.5") && next.contains("需支付：\n12.0元\n或\n12.0星币"));
	}

	/** A recharge amount typed past the cap is cut to the cap, and the payable line follows. */
	@Test
	public void rechargeAmountAboveTheCapIsCut() throws Exception {
		Activity main = loggedIn();
		main.findViewById(R.id.chongzhi_btn).performClick();
		Activity recharge = started(main, ZHReChargeActivity.class);
		// A thirteen-digit amount is typed; the screen then shows 99999元.
		type(recharge, "1000000000000");
		String screen = AppDriver.screen(recharge);
		assertTrue(screen, screen.contains("99999元"));
	}

	/** An Alipay payment that does not go through names the goods in its result. */
	@Test
	public void unpaidOrderResultNamesTheGoods() throws Exception {
		Activity main = loggedIn();
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.orderNo = "G-80";
		order.goodPrice = 6f;
		order.goodName = "钻石礼包";
		order.gameName = "星云传说";
		// startPay gets no listener, so the result is checked only through the dialog text.
		PayCore.getInstance().getPayManager().startPay(order, main, null);
		Activity pay = started(main, ZHPayActivity.class);
		pay.findViewById(1048579).performClick();
		pay.findViewById(1048580).performClick();
		assertTrue(dialogs(), AppDriver.waitFor(() -> dialogs().contains("支付失败"), 10));
		assertTrue(dialogs(), dialogs().contains("购买钻石礼包支付失败"));
	}

	/** The card screen shows the order's amount; its close button goes back to the pay screen. */
	@Test
	public void cardScreenShowsTheAmountAndCloses() throws Exception {
		Activity main = loggedIn();
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.goodPrice = 6f;
		order.goodName = "钻石礼包";
		PayCore.getInstance().getPayManager().startPay(order, main, null);
		Activity pay = started(main, ZHPayActivity.class);
		pay.findViewById(1048584).performClick();
		pay.findViewById(1048580).performClick();
		// After the two clicks the goods name leaves the screen and the order amount of 6.0 shows.
		// The next click brings the goods name back.
		assertTrue(AppDriver.waitFor(() -> !AppDriver.screen(pay).contains("钻石礼包"), 5));
		assertTrue(AppDriver.screen(pay), AppDriver.screen(pay).contains("订单金额：\n6.0元"));
		pay.findViewById(1048578).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(pay).contains("钻石礼包"), 5));
	}

	@Test
	public void activityNoticeShowsOnTheRechargeAndPayScreens() throws Exception {
		Activity main = loggedIn();
		main.findViewById(R.id.chongzhi_btn).performClick();
		Activity recharge = started(main, ZHReChargeActivity.class);
		// The notice is loaded from the server, so both screens wait up to 10 for its text.
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(recharge).contains("充值满100星币返10星币"), 10));
		ZHPayOrderInfo order = new ZHPayOrderInfo();
		order.goodPrice = 6f;
		order.goodName = "钻石礼包";
		PayCore.getInstance().getPayManager().startPay(order, main, null);
		Activity pay = started(main, ZHPayActivity.class);
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(pay).contains("充值返利活动"), 10));
	}

	@Test
	public void consumeAndRechargeRecordsComeFromTheServer() throws Exception {
		Activity main = loggedIn();
		Activity centre = payCentre(main);
		centre.findViewById(R.id.xiaofei_linear).performClick();
		Activity consume = started(centre, PayRecordsActivity.class);
		// Rows arrive from the server, so the test waits for one of them before reading the rest,
		// including an unpaid 30.00 row.
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(consume).contains("月卡"), 10));
		String rows = AppDriver.screen(consume);
		assertTrue(rows, rows.contains("钻石礼包") && rows.contains("未支付") && rows.contains("30.00元"));
		centre.findViewById(R.id.chongzhi).performClick();
		Activity recharges = started(centre, PrepaidRecordActivity.class);
		// The recharge list shows order number R00000001 for 100.00.
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(recharges).contains("订单号：R00000001"), 10));
		assertTrue(AppDriver.screen(recharges).contains("100.00元"));
	}

	@Test
	public void chargeScreensEndUnpaid() throws Exception {
		Activity main = loggedIn();
		Activity confirm = chargeTwenty(main);
		closeWebPage(confirm);
		// The result is detected when the confirm screen's last shown dialog id becomes
		// FLAG_DIALOG_CLOSE.
		assertTrue("the result shown", AppDriver.waitFor(() -> shadowOf(confirm).getLastShownDialogId() == BasePayActivity.FLAG_DIALOG_CLOSE, 20));
		assertEquals("the order query is retried", 5, SdkServer.requests("gtorder").size());
		assertFalse(lastOrder().paid);
		assertEquals(128.5, SdkServer.balance("10001"), 0.001);
		// Both the server balance and the user info held by HMPay stay at 128.5.
		assertEquals(128.5, HMPay.getUserInfo().getPrivilinMoney(), 0.001);
		// a preset chosen by a finger's tap (touch mode), no loading dialog left
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Activity centre = payCentre(main);
		centre.findViewById(R.id.chongzhi_btn).performClick();
		Activity charge = started(centre, ChargeActivity.class);
		// The charge screen must open with its loading dialog not showing.
		assertFalse(shadowOf(charge).getDialogById(BasePayActivity.FLAG_DIALOG_LOADING).isShowing());
		View preset = charge.findViewById(R.id.btn_pay_50);
		long t = SystemClock.uptimeMillis();
		// A down and an up at (5,5), 50 ms apart, make a tap that chooses the 50 preset in touch
		// mode. The confirm screen then shows 50.
		preset.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		preset.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		charge.findViewById(R.id.tv_pay_charge_next).performClick();
		String amount = AppDriver.screen(started(charge, ChargeConfirmActivity.class));
		assertTrue(amount, amount.contains("50"));
	}

	/** The one test that sets the billing stand-in to paid: the order is marked paid before the page closes. */
	@Test
	public void chargePaidByTheTestAddsTheCoins() throws Exception {
		Activity main = loggedIn();
		Activity confirm = chargeTwenty(main);
		// The order is marked paid before the page closes, so the first query finds it paid. That
		// gives one gtorder request and 128.5 + 20 = 148.5 on both the server and the client.
		PayActions.markPaid(lastOrder().id);
		closeWebPage(confirm);
		assertTrue("the result shown", AppDriver.waitFor(() -> shadowOf(confirm).getLastShownDialogId() == BasePayActivity.FLAG_DIALOG_CLOSE, 20));
		assertEquals(1, SdkServer.requests("gtorder").size());
		assertEquals(148.5, SdkServer.balance("10001"), 0.001);
		assertEquals(148.5, HMPay.getUserInfo().getPrivilinMoney(), 0.001);
	}
}
