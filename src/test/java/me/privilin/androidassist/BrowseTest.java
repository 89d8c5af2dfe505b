package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import me.privilin.androidassist.bean.AppBean;
import me.privilin.androidassist.bean.SpecialListBean;
import me.privilin.androidassist.mdsearch.SearchNewActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

	/**
	 * The launcher opens a splash, which starts the main screen; up to 20 seconds are allowed for
	 * that intent.
	 */
	private static Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		return AppDriver.start(next[0]);
	}

	/** Clicks the text once it shows and returns the screen it opens. */
	private static Activity open(Activity from, String text, Class<?> expected) throws Exception {
		// Screens fill from server answers, so the text is waited for before the click. clickText
		// then walks up to the nearest clickable parent.
		assertTrue(text + " shows", AppDriver.waitFor(() -> AppDriver.screen(from).contains(text), 10));
		assertTrue(text + " is clickable", AppDriver.clickText(from, text));
		return AppDriver.start(started(from, expected));
	}

	/**
	 * Each text gets its own wait of up to 10 seconds.
	 */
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
		// imageView2 is clicked only once it has a listener, because a click before that would do
		// nothing.
		assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.imageView2).hasOnClickListeners(), 10));
		main.findViewById(R.id.imageView2).performClick();
		// getNextStartedActivity takes the intent off the queue, so the open() below sees only the
		// category list's intent.
		assertEquals("1003", ((AppBean) started(main, AppDetailActivity.class).getSerializableExtra("appinfo")).getId());
		Activity list = open(main, "休闲益智", me.privilin.androidassist.mdcontent.classifymodule.ClassifyDetailActivity.class);
		shows(list, "消除", "棋牌", "开心消消乐园", "欢乐斗地主");
		// The category list holds only its own apps: the runner game from another category is
		// absent.
		assertTrue(!AppDriver.screen(list).contains("极速跑酷"));
	}

	/**
	 * Opens the search screen from the main screen's field and waits until the screen's own first
	 * load, with no keyword, has been answered: the list sends one request at a time and drops a
	 * search asked for while that load is pending.
	 */
	private static Activity searchScreen(Activity main) throws Exception {
		// The field on the main screen opens the search screen rather than taking text.
		main.findViewById(R.id.search_edit).performClick();
		Activity search = AppDriver.start(started(main, SearchNewActivity.class));
		TextView noResult = (TextView) search.findViewById(R.id.result_applist_linear).findViewById(R.id.loading_error_text);
		// The screen's first load, with no keyword, is answered with this message; until then a
		// search would be dropped.
		assertTrue(AppDriver.waitFor(() -> "服务器参数异常！".equals(noResult.getText().toString()), 10));
		return search;
	}

	@Test
	public void searchSuggestsWhileTypingThenListsMatches() throws Exception {
		Activity search = searchScreen(mainScreen());
		// the hot words and apps come shuffled; the grid shows those that fit
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(search).matches("(?s).*\n(消消乐|跑酷|斗地主|仙侠|清理|输入法|音乐|聊天|三国|射击|五子棋|视频)\n.*"), 10));
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入您要搜索的内容", ShadowToast.getTextOfLatestToast());
		((TextView) search.findViewById(R.id.search_edit)).setText("跑酷");
		// Typing sends a search_key suggestion request, which is waited for before the search
		// button is pressed.
		assertTrue(AppDriver.waitFor(() -> requests("a=search_key") > 0, 10));
		search.findViewById(R.id.search_btn).performClick();
		shows(search, "极速跑酷");
		// Results are filtered by the keyword, so an app that does not match is absent.
		assertTrue(!AppDriver.screen(search).contains("欢乐斗地主"));
	}

	@Test
	public void tappingAHotWordSearchesForIt() throws Exception {
		// Maps each hot word to an app that searching for that word finds; the grid shows only
		// some words.
		Map<String, String> found = new HashMap<>();
		found.put("消消乐", "开心消消乐园");
		found.put("跑酷", "极速跑酷");
		found.put("斗地主", "欢乐斗地主");
		found.put("仙侠", "仙侠传说");
		found.put("清理", "手机清理大师");
		found.put("输入法", "百变输入法");
		found.put("音乐", "声音音乐");
		found.put("三国", "三国争霸");
		found.put("五子棋", "五子棋大师");
		Activity search = searchScreen(mainScreen());
		GridView grid = (GridView) search.findViewById(R.id.gridView);
		int[] at = { -1 };
		String[] word = new String[1];
		// Looks for a grid cell whose only text is a known word, for example "跑酷\n", and keeps its
		// child index and word.
		assertTrue(AppDriver.waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++)
				for (String w : found.keySet())
					if (AppDriver.screenOf(grid.getChildAt(i)).equals(w + "\n")) {
						at[0] = i;
						word[0] = w;
						return true;
					}
			return false;
		}, 10));
		// Child indexes count from the first visible cell, so the adapter position adds that
		// offset. With first visible 4 and child 2, the position is 6.
		int position = grid.getFirstVisiblePosition() + at[0];
		grid.performItemClick(grid.getChildAt(at[0]), position, grid.getItemIdAtPosition(position));
		shows(search, found.get(word[0]));
	}

	@Test
	public void newGamesTabListsNewestGames() throws Exception {
		Activity main = mainScreen();
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(main).contains("新游"), 10));
		assertTrue(AppDriver.clickText(main, "新游"));
		shows(main, "五子棋大师");
		// The new-games tab asks the store for recommd type 3.
		assertTrue(requests("a=recommd&type=3") > 0);
	}

	@Test
	public void featuredFeedOpensBannerAndCardsRefreshesAndPages() throws Exception {
		Activity main = mainScreen();
		shows(main, "开心消消乐园", "下载");
		// Banner page 1 opens the detail of app 1005.
		tapBanner(main, 1, "banner_1.png");
		assertEquals("1005", ((AppBean) started(main, AppDetailActivity.class).getSerializableExtra("appinfo")).getId());
		// Reaching the last row asks for the next page (app_num=2), which must be requested
		// exactly once.
		AppDriver.scrollToEnd(main);
		assertTrue(AppDriver.waitFor(() -> requests("a=recommd&type=2&app_num=2") == 1, 10));
		// The list count, which in a ListView includes header and footer rows, reaches 9 once the
		// second page is in.
		assertTrue(AppDriver.waitFor(() -> AppDriver.scrollToEnd(main).getCount() == 9, 10));
		shows(main, "暑期片单免费看");
		assertTrue(AppDriver.clickText(main, "暑期片单免费看"));
		assertEquals("http://www.gamecenter.example/event/video", started(main, WebActivity.class).getStringExtra("url"));
		ListView list = AppDriver.scrollToEnd(main);
		// Scrolling to the end again, past the last page, gives the "no more data" toast.
		assertTrue(AppDriver.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Walks up from the inner ListView to its PullToRefreshListView wrapper, which is the one
		// that can pull down.
		View pull = list;
		while (!(pull instanceof PullToRefreshListView))
			pull = (View) pull.getParent();
		assertTrue(((PullToRefreshListView) pull).pullDownToRefresh());
		// The refresh asks for the first page a second time, and the list drops back to 6 rows.
		assertTrue(AppDriver.waitFor(() -> requests("a=recommd&type=2&app_num=1") == 2 && list.getCount() == 6, 10));
	}

	@Test
	public void bannerOpensItsWebPage() throws Exception {
		Activity main = mainScreen();
		tapBanner(main, 3, "banner_3.png");
		Activity web = AppDriver.start(started(main, WebActivity.class));
		shows(web, "活动专区");
		// The web screen loads the banner's link into its WebView.
		assertEquals("http://www.gamecenter.example/event/summer", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void chartsMergeTheirAdsAndPage() throws Exception {
		Activity main = mainScreen();
		main.findViewById(R.id.nb_game).performClick();
		shows(main, "极速跑酷新版上线");
		String s = AppDriver.screen(main);
		// The chart's ad row is merged between two app rows in this order.
		assertTrue(s, s.indexOf("仙侠传说") < s.indexOf("极速跑酷新版上线") && s.indexOf("极速跑酷新版上线") < s.indexOf("开心消消乐园"));
		AppDriver.scrollToEnd(main);
		// The chart pages too: the second page of game type 5 is requested exactly once.
		assertTrue(AppDriver.waitFor(() -> requests("a=game&type=5&app_num=2") == 1, 10));
		assertTrue(AppDriver.waitFor(() -> AppDriver.scrollToEnd(main).getCount() == 9, 10));
		shows(main, "五子棋大师");
		main.findViewById(R.id.nb_ranking).performClick();
		shows(main, "好用工具大盘点", "微聊");
	}

	@Test
	public void topicOpensItsAppList() throws Exception {
		StoreServer.data().put("show_gold", 0L);
		Activity topics = open(mainScreen(), "专题", me.privilin.androidassist.mdcontent.recommend.special.SpecialActivity.class);
		shows(topics, "暑期必玩游戏", "装机必备软件");
		Activity topic = open(topics, "暑期必玩游戏", SpecialDetailActivity.class);
		shows(topic, "假期就该玩这些游戏。", "开心消消乐园", "极速跑酷");
		assertTrue(!AppDriver.screen(topic).contains("微聊"));
	}

	@Test
	public void aTopicThatFailedToLoadLoadsWhenItsScreenComesBack() throws Exception {
		// The topic screen is started directly with its bean while the store is down, so its first
		// request fails.
		SpecialListBean bean = new SpecialListBean();
		bean.setId("1");
		bean.setName("暑期必玩游戏");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialDetailActivity.class).putExtra("specialbean", bean);
		StoreServer.stop();
		ActivityController<SpecialDetailActivity> topic = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup();
		AppDriver.waitFor(() -> false, 2); // the store is down: its request fails
		StoreServer.start();
		// Stopping and restarting the screen, as when the user comes back to it, makes it load the
		// topic.
		topic.pause().stop();
		topic.restart().resume();
		shows(topic.get(), "假期就该玩这些游戏。", "开心消消乐园", "极速跑酷");
		AppDriver.scrollToEnd(topic.get());
		AppDriver.waitFor(() -> false, 2);
		// Scrolling to the end must not fetch the topic again, so exactly one special_detail
		// request is logged.
		assertEquals("the loaded topic is not fetched again", 1, requests("a=special_detail"));
	}

	@Test
	public void appDetailByPackageShowsRatingBadgeAndScreenshots() throws Exception {
		// A market link to a package is resolved by the package manager to the app's activity that
		// handles it.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.game.paoku"));
		Activity app = AppDriver.launch();
		ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
		view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity detail = AppDriver.start(view);
		// The detail is loaded by package name and shows version, size and a review.
		shows(detail, "极速跑酷", "版本：2.0.1| 大小：1.25M", "画面流畅，手感出色。");
		assertTrue(requests("a=app_detail_by_pkg&pkg=com.example.game.paoku") == 1);
		assertTrue(sameImage(detail, R.id.start_img, R.drawable.ratting4));
		assertTrue(sameImage(detail, R.id.jiaobiao, R.drawable.xinfu));
		// The first tappable screenshot opens the big-image screen with the screenshot list.
		firstTappableImage(detail.findViewById(R.id.gallery_linear)).performClick();
		Intent big = started(detail, LookBigImg.class);
		assertTrue(big.getSerializableExtra("imgList").toString().contains("shot_1003_1.png"));
		// AppDriver.screen lists images wider than 100 pixels as "[image WxH]", so this checks for
		// a 320-pixel-wide one.
		shows(AppDriver.start(big), "[image 320x");
	}

	/**
	 * A depth-first search returning the first ImageView with a click listener, or null.
	 */
	private static View firstTappableImage(View v) {
		if (v instanceof ImageView && v.hasOnClickListeners())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = firstTappableImage(((ViewGroup) v).getChildAt(i));
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Drawables loaded from the same resource share their constant state, so equal states mean the
	 * view shows that drawable.
	 */
	private static boolean sameImage(Activity a, int view, int drawable) {
		return ((ImageView) a.findViewById(view)).getDrawable().getConstantState() == a.getResources().getDrawable(drawable).getConstantState();
	}

	/** Swipes the banner carousel to the page and taps the image it shows. */
	private static void tapBanner(Activity main, int page, String image) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.advertPage);
		// Jumps to the page without animation and then searches the pager's attached children for
		// the one whose tag ends with the image name.
		pager.setCurrentItem(page, false);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (String.valueOf(pager.getChildAt(i).getTag()).endsWith(image)) {
				pager.getChildAt(i).performClick();
				return;
			}
		// Reached only when no attached page shows the image.
		fail(image + " is not on the carousel");
	}

	/** The intent the activity started, checked to name the expected screen. */
	private static Intent started(Activity from, Class<?> expected) {
		Intent[] next = new Intent[1];
		// Waits up to 5 seconds for the started intent.
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(from)) != null, 5));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * Counts every request the store has logged whose URI contains the given part.
	 */
	private static int requests(String uriPart) {
		int n = 0;
		for (StoreServer.Request r : StoreServer.requests())
			if (r.uri.contains(uriPart))
				n++;
		return n;
	}
}
