/*
 * Drives the app in Robolectric from its launcher entry through the splash screen to the main
 * screen, with StoreServer started before and stopped after each test. Expected texts come from
 * the same data StoreServer serves: names() filters and ranks its "apps" list, so each test
 * asserts on whichever app the screen should put first rather than on a fixed name. Each check
 * polls through AppDriver.waitFor with a time limit, because the splash and the tabs fill in from
 * asynchronous requests.
 */
package me.privilin.androidassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privilin.stubs.StoreServer;

/** The start: splash with its advert, then the main screen and its five tabs, on the store stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startStore() {
		StoreServer.start();
	}

	@After
	public void stopStore() {
		StoreServer.stop();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> apps() {
		// Unchecked cast: it assumes data() maps "apps" to a list of maps, and any other shape
		// fails later with a ClassCastException where an element is used.
		return (List<Map<String, Object>>) StoreServer.data().get("apps");
	}

	/** Names of the data set's apps of one type, most downloaded first. */
	private static List<String> names(String type, String flag) {
		List<Map<String, Object>> list = new ArrayList<>();
		// A null type or flag matches every app; a non-null flag needs each app's "flags" value to
		// be a list, or the cast throws.
		for (Map<String, Object> a : apps())
			if ((type == null || type.equals(a.get("type"))) && (flag == null || ((List<?>) a.get("flags")).contains(flag)))
				list.add(a);
		// Sorts in descending order of "down_cnt", so counts 500, 9000 and 1200 come out as 9000,
		// 1200, 500; List.sort is stable, so equal counts keep their data order.
		list.sort(Comparator.comparingLong((Map<String, Object> a) -> ((Number) a.get("down_cnt")).longValue()).reversed());
		List<String> names = new ArrayList<>();
		for (Map<String, Object> a : list)
			names.add((String) a.get("name"));
		return names;
	}

	private static boolean requested(String action) {
		// True once any request recorded by StoreServer so far carried this action; the list is
		// read fresh on each call, so polling sees new requests.
		for (StoreServer.Request r : StoreServer.requests())
			if (action.equals(r.action()))
				return true;
		return false;
	}

	private static Activity mainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		// A one-slot array lets the lambda hand back the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		assertTrue("the splash opens the next screen",
				AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// Starts the main screen from the very intent the splash built, so any extras it added
		// reach MainActivity.
		return AppDriver.start(next[0]);
	}

	@Test
	public void splashShowsTheStartAdvertThenOpensTheMainScreen() throws Exception {
		Activity splash = AppDriver.launch();
		assertTrue(splash instanceof InitializeLoadActivity);
		assertTrue("the advert is asked for", AppDriver.waitFor(() -> requested("startup_ad"), 10));
		assertTrue("its image is fetched", AppDriver.waitFor(() -> {
			for (StoreServer.Request r : StoreServer.requests())
				if (r.uri.startsWith("/img/"))
					return true;
			return false;
		}, 10));
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void anAppsDataLackingAKeyFromTheSdkStillOpensTheMainScreen() throws Exception {
		// The "result" extra holds an app record with only three keys. The test passes if the
		// splash still opens the main screen despite the keys it lacks.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), InitializeLoadActivity.class.getName())
				.putExtra("result", "{\"id\":\"1014\",\"name\":\"离线地图\",\"pkg_name\":\"com.example.tool.map\"}");
		Activity splash = AppDriver.start(launch);
		Intent[] next = new Intent[1];
		assertTrue(AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(splash)) != null, 20));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void mainScreenShowsSearchHintFeaturedRowsAndEachTab() throws Exception {
		Activity main = mainScreen();
		// The most downloaded app overall must appear inside the quoted search hint; get(0) throws
		// if the data holds no apps.
		String top = names(null, null).get(0);
		assertTrue("search hint from search_assign",
				AppDriver.waitFor(() -> AppDriver.screen(main).contains("大家都在搜“" + top + "”"), 10));
		String featured = names(null, "featured").get(0);
		assertTrue("featured rows", AppDriver.waitFor(() -> AppDriver.screen(main).contains(featured), 10));

		// Each bottom-bar click swaps the page in place, and the wait looks for the top app of
		// that type, ranked the same way as the chart.
		main.findViewById(R.id.nb_game).performClick();
		String game = names("game", null).get(0);
		assertTrue("game charts", AppDriver.waitFor(() -> AppDriver.screen(main).contains(game), 10));

		main.findViewById(R.id.nb_classify).performClick();
		assertTrue("categories", AppDriver.waitFor(() -> AppDriver.screen(main).contains("休闲益智"), 10));

		main.findViewById(R.id.nb_ranking).performClick();
		String soft = names("software", null).get(0);
		assertTrue("software charts", AppDriver.waitFor(() -> AppDriver.screen(main).contains(soft), 10));

		main.findViewById(R.id.nb_manager).performClick();
		View login = main.findViewById(R.id.login_linear);
		assertNotNull(login);
		// Waits for the login row to be shown, not just present, because the view exists in the
		// layout before the tab makes it visible.
		assertTrue("logged-out user tab", AppDriver.waitFor(() -> login.isShown(), 5));
	}

	@Test
	public void withTheStoreDownTheMainScreenShowsItsNetworkError() throws Exception {
		// Stopped before launch, so every store request fails from the first; the @After method
		// then calls stop a second time.
		StoreServer.stop();
		Activity main = mainScreen();
		// Searches the whole window instead of calling findViewById, because a layout can hold
		// several views with this id and findViewById returns only the first, which may be hidden.
		assertTrue(AppDriver.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.loading_error), 15));
	}

	private static boolean shown(View v, int id) {
		// Depth-first: true as soon as any view with the id is shown, which in Android means it
		// and all its ancestors are visible and attached to a window.
		if (v.getId() == id && v.isShown())
			return true;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				if (shown(g.getChildAt(i), id))
					return true;
		}
		return false;
	}
}
