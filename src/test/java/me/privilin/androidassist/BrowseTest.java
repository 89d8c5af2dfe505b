package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import privilin.stubs.StoreServer;

/** Browsing the store from the main screen, on the store stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void startStore() {
		StoreServer.start();
	}

	@After
	public void stopStore() {
		StoreServer.stop();
	}

	private static Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		return AppDriver.start(next[0]);
	}

	/** Clicks the text once it shows and returns the screen it opens. */
	private static Activity open(Activity from, String text, Class<?> expected) throws Exception {
		assertTrue(text + " shows", AppDriver.waitFor(() -> AppDriver.screen(from).contains(text), 10));
		assertTrue(text + " is clickable", AppDriver.clickText(from, text));
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null, 5));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return AppDriver.start(next[0]);
	}

	private static void shows(Activity a, String... texts) {
		for (String t : texts)
			assertTrue(t, AppDriver.waitFor(() -> AppDriver.screen(a).contains(t), 10));
	}

	@Test
	public void featuredRowOpensAppDetailWithItsReview() throws Exception {
		Activity detail = open(mainScreen(), "开心消消乐园", AppDetailActivity.class);
		shows(detail, "开心消消乐园", "关卡设计精巧，适合碎片时间。");
	}

	@Test
	public void categoryOpensItsListWithChildChips() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.nb_classify).performClick();
		Activity list = open(main, "休闲益智", me.privilin.androidassist.mdcontent.classifymodule.ClassifyDetailActivity.class);
		shows(list, "消除", "棋牌", "开心消消乐园", "欢乐斗地主");
		assertTrue(!AppDriver.screen(list).contains("极速跑酷"));
	}

	@Test
	public void searchSuggestsWhileTypingThenListsMatches() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.search_edit).performClick();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(main)) != null, 5));
		Activity search = AppDriver.start(next[0]);
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.search_edit)).setText("跑酷");
		assertTrue(AppDriver.waitFor(() -> requested("search_key"), 10));
		search.findViewById(R.id.search_btn).performClick();
		shows(search, "极速跑酷");
		assertTrue(!AppDriver.screen(search).contains("欢乐斗地主"));
	}

	@Test
	public void newGamesTabListsNewestGames() throws Exception {
		Activity main = mainScreen();
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(main).contains("新游"), 10));
		assertTrue(AppDriver.clickText(main, "新游"));
		shows(main, "五子棋大师");
		assertTrue(requested("recommd"));
	}

	private static boolean requested(String action) {
		for (StoreServer.Request r : StoreServer.requests())
			if (action.equals(r.action()))
				return true;
		return false;
	}
}
