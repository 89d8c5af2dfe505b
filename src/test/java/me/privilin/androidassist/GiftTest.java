/*
 * Drives the app's gift screens under Robolectric against the in-process StoreServer, then checks
 * both what the screens show and which requests reached that server. Before each test the server
 * is started and ANDROID_ID is set, and after each test the server is stopped, so every test sees
 * a running server and a known device id. The helpers build on one another: mainScreen follows the
 * splash to its next activity, and giftCentre clicks from there into the gift list. The started,
 * shows and rowButton helpers poll through AppDriver.waitFor and never sleep. returnResult passes
 * a result back by hand between two activities that the test started separately.
 */
package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.privilin.androidassist.mdgiftbag.GiftDetailActivity;
import me.privilin.androidassist.mdgiftbag.IsLogingAlertActivity;
import me.privilin.androidassist.mdgiftbag.LiBaoActivity;
import me.privilin.androidassist.mdgiftbag.QiangGiftActivity;
import me.privilin.androidassist.mdgiftbag.UserGiftActivity;
import me.privilin.androidassist.pay.ui.LoginPayActivity;
import me.privilin.androidassist.xinge.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import privilin.stubs.StoreServer;

/** Gift packs from the main screen, on the store stand-in's gifts: list, search, detail, claim, my gifts. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	/**
	 * Expected request URIs are built from this value, for example
	 * a=activity&identify=<DEVICE>&app_num=1, so it has to match what startStore writes into the
	 * secure settings.
	 */
	private static final String DEVICE = "5f2a9c1e7b3d4a60";

	@Before
	public void startStore() {
		// Both steps run before any activity launches, so the app's first request already carries
		// DEVICE as identify.
		StoreServer.start();
		// the device's own ANDROID_ID, which the gift actions send as identify
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
	}

	@After
	public void stopStore() {
		// Runs after every test, including a test that stopped the server itself partway through.
		StoreServer.stop();
	}

	private static Activity mainScreen() throws Exception {
		// Waits up to a limit of 20 for the splash to start its next activity, then starts that
		// intent and returns the activity. The one-slot array lets the lambda hand the intent out.
		// The test fails if the splash starts nothing in time.
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		return AppDriver.start(next[0]);
	}

	/** The free gift list, opened from the featured tab's 礼包 entry. */
	private static Activity giftCentre() throws Exception {
		// Waits until the entry is shown, clicks it, and requires LiBaoActivity to be the next
		// start. The list is returned only after a known gift title appears on it, so callers can
		// read its rows straight away.
		Activity main = mainScreen();
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.libao_img).isShown(), 10));
		main.findViewById(R.id.libao_img).performClick();
		Activity libao = AppDriver.start(started(main, LiBaoActivity.class));
		shows(libao, "仙侠传说新手礼包");
		return libao;
	}

	private static Intent started(Activity from, Class<?> expected) {
		// Waits up to 5 for the next intent that from started and checks its target class by name,
		// so a start of the wrong screen fails right here and not in a later lookup.
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null, 5));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private static void shows(Activity a, String... texts) {
		// Waits up to 10 for each text in turn to appear in AppDriver.screen. If one never
		// appears, the failure message carries the whole screen text.
		for (String t : texts)
			assertTrue(t + " in\n" + AppDriver.screen(a), AppDriver.waitFor(() -> AppDriver.screen(a).contains(t), 10));
	}

	private static int requests(String uriPart) {
		// Counts recorded requests by plain substring. For example, "a=activity&" matches list
		// requests but not a=activity_my, because the character after "activity" differs. Callers
		// therefore add app_num or identify when they need one exact kind of request.
		int n = 0;
		for (StoreServer.Request r : StoreServer.requests())
			if (r.uri.contains(uriPart))
				n++;
		return n;
	}

	/** The claim/view button on the list row of the gift, the list scrolled to show it. */
	private static TextView rowButton(Activity a, String gift) {
		// One-slot holder so the waitFor lambda can hand the found title view out.
		View[] row = new View[1];
		assertTrue(gift, AppDriver.waitFor(() -> {
			// find with a null text returns the first shown ListView in the window. It is looked
			// up again on each retry.
			ListView l = (ListView) find(a.getWindow().getDecorView(), null);
			for (int i = 0; row[0] == null && i < l.getCount(); i++) {
				// Selects each position and idles the main looper so that row gets laid out, then
				// looks for a shown TextView whose whole text is the gift title. Scrolling this
				// way also brings in later pages, which the first two tests count.
				l.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				row[0] = find(l, gift);
			}
			return row[0] != null;
		}, 10));
		View v = row[0];
		// Climbs from the title up to the ancestor row that holds R.id.qiangBtn. That row's button
		// is the one returned, not any other row's.
		while (v.findViewById(R.id.qiangBtn) == null)
			v = (View) v.getParent();
		return (TextView) v.findViewById(R.id.qiangBtn);
	}

	/** The shown view with the text, or with none the shown list. */
	private static View find(View v, String text) {
		// Depth-first in child order, first match wins. A text match needs a shown TextView whose
		// entire text equals text, so a title inside a longer label or a hidden row does not
		// count.
		if (text == null ? v instanceof ListView && v.isShown()
				: v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		// Checks a view's own match before it descends, so a matching parent is returned before
		// its children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Hands the screen's result back to the one that started it for a result. */
	private static void returnResult(Activity from, Intent request, Activity to) {
		// Delivers from's result code and data to to, paired with the original request intent. The
		// test chooses when this happens, which is after the claim screen has set its result.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void freeGiftsShowTheirStatesPageAndDropAClaimedGame() throws Exception {
		Activity libao = giftCentre();
		// Opening the list sends exactly one page-1 request with an empty game_name.
		assertTrue(requests("a=activity&identify=" + DEVICE + "&app_num=1&game_name=") == 1);
		// 503 has no code left; 506 comes on the second page
		assertEquals("已结束", rowButton(libao, "欢乐豆大礼包").getText().toString());
		assertEquals("领取", rowButton(libao, "五子棋大师高手礼包").getText().toString());
		assertEquals(1, requests("a=activity&identify=" + DEVICE + "&app_num=2"));

		rowButton(libao, "仙侠传说新手礼包").performClick();
		// Claiming from a row opens QiangGiftActivity, which shows the claimed code. Handing its
		// result back removes the claimed gift's row from the list.
		Intent claim = started(libao, QiangGiftActivity.class);
		Activity qiang = AppDriver.start(claim);
		shows(qiang, "XXCS-0001");
		returnResult(qiang, claim, libao);
		assertTrue(AppDriver.waitFor(() -> !AppDriver.screen(libao).contains("仙侠传说新手礼包"), 5));
		// pulled down, the list comes back with the claimed gift to view
		View pull = find(libao.getWindow().getDecorView(), null);
		while (!(pull instanceof PullToRefreshListView))
			pull = (View) pull.getParent();
		assertTrue(((PullToRefreshListView) pull).pullDownToRefresh());
		// The refresh is a second page-1 request. After it, the claimed gift is back in the list
		// with the view label.
		assertTrue(AppDriver.waitFor(() -> requests("a=activity&identify=" + DEVICE + "&app_num=1") == 2, 10));
		TextView view = rowButton(libao, "仙侠传说新手礼包");
		assertEquals("查看", view.getText().toString());
		view.performClick();
		shows(AppDriver.start(started(libao, QiangGiftActivity.class)), "XXCS-0001");
		// Viewing an already claimed gift sends no new claim: join_activity was sent once, for the
		// first claim only.
		assertEquals(1, requests("a=join_activity"));
		assertTrue(AppDriver.clickText(libao, "我的礼包"));
		// The my-gifts tab asks once for this device's claimed gifts and lists the claim with its
		// gift type.
		assertTrue(AppDriver.waitFor(() -> requests("a=activity_my&identify=" + DEVICE) == 1, 10));
		shows(libao, "礼包类型：新手卡");
	}

	@Test
	public void searchFindsGiftsByGameNameAndAsksForAKeyword() throws Exception {
		Activity libao = giftCentre();
		libao.findViewById(R.id.search_edit).performClick();
		Activity search = AppDriver.start(started(libao, SearchGiftActivity.class));
		TextView edit = (TextView) search.findViewById(R.id.search_edit);
		// Snapshot of the list requests made so far, used to show that an empty search sends none.
		int asked = requests("a=activity&");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
		// Idles for 1 on a condition that never holds, so any stray request has time to arrive
		// before the count is compared.
		AppDriver.waitFor(() -> false, 1);
		assertEquals(asked, requests("a=activity&"));
		edit.setText("三国");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shows(search, "三国争霸至尊礼包", "领取");
		assertFalse(AppDriver.screen(search).contains("仙侠传说新手礼包"));
		// Exactly one page-1 request carries this encoded game_name.
		assertEquals(1, requests("app_num=1&game_name=%E4%B8%89%E5%9B%BD"));
		edit.setText("礼包"); // all six gifts: two pages, the second asked for with the keyword as typed
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shows(search, "仙侠传说新手礼包");
		rowButton(search, "五子棋大师高手礼包");
		assertTrue(requests("app_num=2&game_name=%E7%A4%BC%E5%8C%85") > 0); // once or more: each time the last row shows
		assertEquals(0, requests("game_name=%0A"));
		// The search box still holds the typed keyword after the second page loads.
		assertEquals("礼包", edit.getText().toString());
		edit.setText("没有这个游戏");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// A keyword that matches nothing shows the empty-result text in place of rows.
		shows(search, "没有找到相关内容");
	}

	@Test
	public void giftDetailShowsTheGiftItsUseExpiryCountAndApp() throws Exception {
		Activity libao = giftCentre();
		// Clicking the title text, not the row button, opens the detail screen.
		assertTrue(AppDriver.clickText(libao, "三国争霸至尊礼包"));
		Activity detail = AppDriver.start(started(libao, GiftDetailActivity.class));
		// Detail shows the game, the gift, the remaining count, the contents, the usage, the
		// expiry, the server range and both buttons.
		shows(detail, "三国争霸", "三国争霸至尊礼包", "剩余：2个", "元宝x500，名将碎片x10", "主城-礼包-输入兑换码", "2099-12-31",
				"1-10服", "领取", "下载");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void splashPushAndFeedCardsOpenGiftDetail() throws Exception {
		// Copies the second startup ad into a new map, so the original entry is left unchanged.
		// The copy gets jump_type "4" and data_src 505 and is put first in the list the splash
		// reads.
		Map<String, Object> ad = new LinkedHashMap<>(((List<Map<String, Object>>) StoreServer.data().get("startup_ads")).get(1));
		ad.put("jump_type", "4");
		ad.put("data_src", "505");
		((List<Object>) StoreServer.data().get("startup_ads")).add(0, ad);
		// A copy of the fifth feed ad becomes a card for gift 506 with its own summary text. It is
		// appended to the feed the main screen lists.
		Map<String, Object> card = new LinkedHashMap<>(((List<Map<String, Object>>) StoreServer.data().get("feed_ads")).get(4));
		card.put("open_type", "4");
		card.put("op_data", "506");
		card.put("app_id", 1001L);
		card.put("ad_summary", "周末礼包限时领");
		((List<Object>) StoreServer.data().get("feed_ads")).add(card);

		Activity splash = AppDriver.launch();
		assertTrue(AppDriver.waitFor(() -> requests("a=startup_ad") == 1, 10));
		Intent[] next = new Intent[1];
		// Clicks the loading image again on each poll until the splash has started something. That
		// start has to be the detail screen for the gift named in data_src.
		assertTrue(AppDriver.waitFor(() -> splash.findViewById(R.id.iv_loading).performClick() && (next[0] = AppDriver.nextStarted(splash)) != null, 10));
		assertEquals(GiftDetailActivity.class.getName(), next[0].getComponent().getClassName());
		shows(AppDriver.start(next[0]), "开心消消乐园周末礼包", "剩余：2个");

		// A second launch reaches the main screen, whose feed now includes the added card.
		Activity main = mainScreen();
		shows(main, "周末礼包限时领");
		assertTrue(AppDriver.clickText(main, "周末礼包限时领"));
		shows(AppDriver.start(started(main, GiftDetailActivity.class)), "五子棋大师高手礼包", "剩余：3个");

		Application app = RuntimeEnvironment.getApplication();
		// A clicked push whose custom content has type 4 and data 502 starts the detail screen for
		// gift 502. No activity sent it, so the start is read from the application's shadow.
		new PushReceiver().onReceive(app, new Intent().putExtra("xg_event", "clicked").putExtra("custom_content", "{\"type\":4,\"data\":\"502\"}"));
		Intent push = shadowOf(app).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), push.getComponent().getClassName());
		shows(AppDriver.start(push), "三国争霸至尊礼包", "剩余：2个");
	}

	@Test
	public void claimFromDetailCopiesTheCodeAndCountsDown() throws Exception {
		Activity libao = giftCentre();
		assertTrue(AppDriver.clickText(libao, "三国争霸至尊礼包"));
		Activity detail = AppDriver.start(started(libao, GiftDetailActivity.class));
		shows(detail, "剩余：2个", "领取");
		assertTrue(AppDriver.clickText(detail, "领取"));
		Intent claim = started(detail, QiangGiftActivity.class);
		Activity qiang = AppDriver.start(claim);
		shows(qiang, "SGZB-0001");
		// The claim screen sets its result as soon as the code shows, with has_num "1".
		assertEquals("1", shadowOf(qiang).getResultIntent().getStringExtra("has_num"));
		// The button copies the code to the clipboard and finishes the claim screen.
		qiang.findViewById(R.id.qiangBtn).performClick();
		ClipboardManager clip = (ClipboardManager) qiang.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("SGZB-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(qiang.isFinishing());
		// With the result back on detail, the remaining count drops from 2 to 1 and the button
		// changes to view.
		returnResult(qiang, claim, detail);
		shows(detail, "剩余：1个", "查看");
	}

	@Test
	public void aClaimRefusedWhenTheLastCodeIsGoneShowsItsFailure() throws Exception {
		Activity libao = giftCentre();
		// At this point 504 still has its single code, so the row offers a claim.
		assertEquals("领取", rowButton(libao, "极速跑酷冲刺礼包").getText().toString());
		// another device takes 504's only code while this one still shows 领取
		HttpURLConnection c = (HttpURLConnection) new URL("http://and.market.example/index.php?a=join_activity&id=504&identify=other-device").openConnection();
		// The request goes straight to the server, outside the app, so the list on screen keeps
		// its stale claim label.
		c.setRequestMethod("POST");
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("JSPK-0001"));
		rowButton(libao, "极速跑酷冲刺礼包").performClick();
		Activity qiang = AppDriver.start(started(libao, QiangGiftActivity.class));
		// The app's claim fails: the claim screen shows the failure with a close button and
		// cancels its result.
		shows(qiang, "抢包失败", "关闭");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(qiang).getResultCode());
		assertTrue(AppDriver.clickText(libao, "极速跑酷冲刺礼包"));
		// The detail screen loads fresh and shows zero left with the ended label.
		shows(AppDriver.start(started(libao, GiftDetailActivity.class)), "剩余：0个", "已结束");
	}

	@Test
	public void myGiftsListTheClaimsAndDeleteInEditMode() throws Exception {
		Activity main = mainScreen();
		// Claims 501 and 505 by starting QiangGiftActivity directly with an empty code and flag
		// true, then waits until each code has arrived.
		for (String id : new String[] { "501", "505" }) {
			Activity qiang = AppDriver.start(new Intent(main, QiangGiftActivity.class).putExtra("id", id).putExtra("code", "").putExtra("flag", true));
			assertTrue(AppDriver.waitFor(() -> ((TextView) qiang.findViewById(R.id.code_text)).getText().toString().contains("-0001"), 10));
		}
		main.findViewById(R.id.nb_manager).performClick();
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.mygift_linear).isShown(), 10));
		main.findViewById(R.id.mygift_linear).performClick();
		Activity mine = AppDriver.start(started(main, UserGiftActivity.class));
		shows(mine, "仙侠传说新手礼包", "开心消消乐园周末礼包", "查看", "编辑");
		// 502 was never claimed, so it is not listed.
		assertFalse(AppDriver.screen(mine).contains("三国争霸至尊礼包"));
		assertTrue(AppDriver.clickText(mine, "编辑"));
		shows(mine, "完成", "删除");
		assertTrue(AppDriver.clickText(mine, "删除"));
		// Delete in edit mode sends del_gift for 501 with this device's id, and the row goes away
		// only after that.
		assertTrue(AppDriver.waitFor(() -> requests("a=del_gift&gid=501&identify=" + DEVICE) == 1, 10));
		assertTrue(AppDriver.waitFor(() -> !AppDriver.screen(mine).contains("仙侠传说新手礼包"), 10));
		shows(mine, "开心消消乐园周末礼包");
	}

	@Test
	public void aDeleteThatGetsNoAnswerKeepsTheGiftAndSaysSo() throws Exception {
		Activity main = mainScreen();
		Activity qiang = AppDriver.start(new Intent(main, QiangGiftActivity.class).putExtra("id", "501").putExtra("code", "").putExtra("flag", true));
		assertTrue(AppDriver.waitFor(() -> ((TextView) qiang.findViewById(R.id.code_text)).getText().toString().contains("-0001"), 10));
		main.findViewById(R.id.nb_manager).performClick();
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.mygift_linear).isShown(), 10));
		main.findViewById(R.id.mygift_linear).performClick();
		Activity mine = AppDriver.start(started(main, UserGiftActivity.class));
		shows(mine, "仙侠传说新手礼包", "编辑");
		assertTrue(AppDriver.clickText(mine, "编辑"));
		shows(mine, "完成", "删除");
		// With the server stopped the delete gets no answer: the screen shows a failure toast and
		// keeps the row.
		StoreServer.stop();
		assertTrue(AppDriver.clickText(mine, "删除"));
		assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("删除礼包失败，请稍后重试"), 10));
		shows(mine, "仙侠传说新手礼包");
	}

	@Test
	public void claimingWhileLoggedOutRunsUpToTheLoginScreen() throws Exception {
		// Starts the login prompt directly for gift 502. Its button must start LoginPayActivity
		// while the prompt itself stays open.
		Activity prompt = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), IsLogingAlertActivity.class).putExtra("id", "502"));
		prompt.findViewById(R.id.downBtn).performClick();
		AppDriver.start(started(prompt, LoginPayActivity.class));
		assertFalse(prompt.isFinishing());
	}
}
