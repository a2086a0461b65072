package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screens as a user drives them, each started as the phone starts it. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {

	/**
	 * The app leaves the foreground after each test: its push long poll stops, as the navigator
	 * stops it, and the next test's application gets push objects of its own.
	 */
	@After
	public void leaveTheApp() {
		PushService.getInstance(RuntimeEnvironment.getApplication()).stopConnection();
		ReflectionHelpers.setStaticField(PushService.class, "instance", null);
		ReflectionHelpers.setStaticField(com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager.class, "instance", null);
	}

	@Test
	public void aboutShowsTheAppAndItsVersions() throws Exception {
		Activity about = Start.launch(Start.intent(".ui.AboutActivity", null, null, null));
		String texts = Start.texts(about);
		assertTrue(texts, texts.contains("关于"));
		assertTrue(texts, texts.contains("版本"));
	}

	@Test
	public void mainScreenOpensOnTheRecommendedTabAndSwitchesTabs() throws Exception {
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		String texts = Start.texts(main);
		for (String tab : new String[] { "推荐", "排行", "分类", "管理" }) {
			assertTrue(texts, texts.contains(tab));
		}
		// the search box of the title bar names a hot word a second after the screen is up
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		texts = Start.texts(main);
		assertTrue(texts, texts.contains("热门搜索："));
		TabHost tabs = main.getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		Start.playPhone();
		assertEquals(2, tabs.getCurrentTab());
	}

	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void recommendedFeedShowsTheMarketsApps() throws Exception {
		Start.servers();
		Activity main = Start.launch(Start.intent(null, null, null, null));
		String texts = "";
		for (int i = 0; i < 100 && !texts.contains("Night Clock"); i++) {
			Thread.sleep(100);
			Start.playPhone();
			texts = Start.texts(main);
		}
		assertTrue(texts, texts.contains("Night Clock"));
		// the games page heads with the game topics; one opens its topic page
		Activity feeds = ((MainTabActivity) main).getLocalActivityManager().getCurrentActivity();
		feeds.findViewById(R.id.pindCount3_footmsg).performClick();
		texts = waitFor(main, "夏日游戏");
		android.view.View record = find(feeds.getWindow().getDecorView(), "夏日游戏");
		while (!record.hasOnClickListeners()) {
			record = (android.view.View) record.getParent();
		}
		record.performClick();
		texts = waitFor(Start.launch(next("topic.TopicAppActivity")), "Block Puzzle");
		assertTrue(texts, texts.indexOf("Road Racer") >= 0 && texts.indexOf("Road Racer") < texts.indexOf("Block Puzzle"));
	}

	/** The feed's first page is the 20 newest of 22 pushed apps; swiping to its end loads the two older ones, once. */
	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void feedLoadsTheAppsOlderThanItsLastOnItsEnd() throws Exception {
		System.setProperty("market", "002_com/src/test/resources/market-feed.json");
		try {
			Start.servers();
			MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
			waitFor(main, "Violin");
			android.widget.ListView feed = list(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
			String shown = "";
			for (int i = 0; i < 30 && !shown.contains("Abacus,"); i++) {
				swipeUp(feed);
				shown = "";
				for (int position = 0; position < feed.getCount(); position++) {
					Object item = feed.getItemAtPosition(position);
					shown += item instanceof com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean
							? ((com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean) item).getName() + "," : "";
				}
			}
			assertEquals("Violin,Unicorn,Tulip,Saddle,Rocket,Quill,Parrot,Oasis,Nectar,Magnet,Lantern,Kayak,Jigsaw,Igloo,Hammock,Gazette,Falcon,Easel,Dynamo,Compass,"
					+ "Beacon,Abacus,", shown.replace("null,", ""));
		} finally {
			System.clearProperty("market");
		}
	}

	/** A finger drawn up the list from its bottom. */
	private static void swipeUp(android.view.View list) throws Exception {
		long now = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 10, android.view.MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - step * list.getHeight() / 12, 0));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, x, list.getHeight() / 6, 0));
		Thread.sleep(100);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		Start.playPhone();
	}

	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void searchTipsWhileTypingThenResultsAndNoEmptyKeyword() throws Exception {
		Start.servers();
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.title_bar_tv).performClick();
		Start.playPhone();
		Activity search = Start.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		EditText keyword = (EditText) search.findViewById(R.id.search_keyword);
		keyword.setText("  ");
		search.findViewById(R.id.search_back_button).performClick();
		assertEquals(android.view.View.GONE, search.findViewById(R.id.search_result_pulldown_list).getVisibility());
		keyword.setText("Note");
		String texts = waitFor(search, "Note Scanner");
		assertTrue(texts, texts.contains("Notepad") && texts.contains("Note Scanner"));
		search.findViewById(R.id.search_back_button).performClick();
		texts = waitFor(search, "共找到2个应用");
		assertTrue(texts, texts.contains("共找到2个应用") && texts.contains("Note Scanner"));
	}

	/** The market cannot be reached when a ranking list opens: the list says so and stops loading. */
	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void rankingListTellsWhenTheMarketCannotBeReached() throws Exception {
		System.setProperty("market", "./stubs/data/market.json");
		try {
			com.drarivik.stubs.server.MarketServer server = Start.servers();
			MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
			main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
			waitFor(main, "Block Puzzle");
			server.stop();
			main.getLocalActivityManager().getCurrentActivity().findViewById(1).performClick();
			Activity list = Start.launch(next("apptopten.ToptenBasicActivity"));
			String failed = list.getString(R.string.loading_failed_net);
			String texts = waitFor(list, failed);
			assertTrue(texts, texts.contains(failed));
			assertEquals(android.view.View.GONE, list.findViewById(R.id.loading_image).getVisibility());
		} finally {
			System.clearProperty("market");
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void rankingsAndCatalogTabsShowTheMarketsLists() throws Exception {
		Start.servers();
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		String texts = waitFor(main, "Block Puzzle");
		assertTrue(texts, texts.contains("Block Puzzle"));
		// the best-rated tile: the apps by their comments' mean score (5, 4, 2), then the unrated
		Activity rankings = main.getLocalActivityManager().getCurrentActivity();
		// the four tiles stand in two rows on the screen
		for (int id = 1; id <= 4; id++) {
			assertTrue("tile " + id, rankings.findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
		}
		rankings.findViewById(1).performClick();
		texts = waitFor(Start.launch(next("apptopten.ToptenBasicActivity")), "Road Racer");
		assertTrue(texts, texts.indexOf("Note Scanner") < texts.indexOf("Notepad") && texts.indexOf("Notepad") < texts.indexOf("Road Racer")
				&& texts.indexOf("Road Racer") < texts.indexOf("Block Puzzle") && texts.indexOf("Note Scanner") >= 0);
		// a topic of the rankings (tag 1): its apps in the topic's order
		tapRow(rankings, "记事");
		texts = waitFor(Start.launch(next("topic.TopicAppActivity")), "Notepad");
		assertTrue(texts, texts.indexOf("Note Scanner") >= 0 && texts.indexOf("Note Scanner") < texts.indexOf("Notepad") && !texts.contains("Night Clock"));

		main.getTabHost().getTabWidget().getChildTabViewAt(2).performClick();
		texts = waitFor(main, "竞速");
		assertTrue(texts, texts.contains("益智") && texts.contains("竞速"));
		// the game page's grid: the game topic and tag, not the software tag
		texts = waitFor(main, "夏日游戏");
		assertTrue(texts, texts.contains("夏日游戏") && texts.contains("赛车") && !texts.contains("办公"));
		find(main.getWindow().getDecorView(), "竞速").performClick();
		Start.playPhone();
		texts = waitFor(Start.launch(next("catalog.SubcatalogActivity")), "Road Racer");
		// the sub-catalog's apps only, not the other game's
		assertTrue(texts, texts.contains("Road Racer") && !texts.contains("Block Puzzle"));
		tapRow(main, "赛车");
		texts = waitFor(Start.launch(next("label.LabelActivity")), "Road Racer");
		assertTrue(texts, texts.contains("Road Racer") && !texts.contains("Block Puzzle") && !texts.contains("\n0次"));
		tapRow(main, "夏日游戏");
		texts = waitFor(Start.launch(next("topic.TopicAppActivity")), "Block Puzzle");
		assertTrue(texts, texts.indexOf("Road Racer") >= 0 && texts.indexOf("Road Racer") < texts.indexOf("Block Puzzle"));
	}

	private static Intent next(String screen) throws Exception {
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Start.playPhone();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("com.drarivik.ShouJiKong.AndroidDaemon.ui." + screen, next.getComponent().getClassName());
		return next;
	}

	/** Taps the cell or row of the screen's list or grid that shows the text (scrolled to), as a finger would. */
	private static void tapRow(Activity activity, String text) throws Exception {
		android.view.View cell = find(activity.getWindow().getDecorView(), text);
		while (cell != null && !(cell.getParent() instanceof android.widget.AdapterView)) {
			cell = cell.getParent() instanceof android.view.View ? (android.view.View) cell.getParent() : null;
		}
		if (cell != null) {
			android.widget.AdapterView<?> cells = (android.widget.AdapterView<?>) cell.getParent();
			int position = cells.getPositionForView(cell);
			cells.performItemClick(cell, position, cells.getItemIdAtPosition(position));
			return;
		}
		android.widget.ListView list = list(activity.getWindow().getDecorView());
		for (int position = 0; position < list.getCount(); position++) {
			android.view.View row = list.getAdapter().getView(position, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + Start.texts(activity));
	}

	private static android.view.View find(android.view.View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static android.widget.ListView list(android.view.View view) {
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			android.widget.ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof android.widget.ListView && view.getVisibility() == android.view.View.VISIBLE ? (android.widget.ListView) view : null;
	}

	private static String waitFor(Activity activity, String text) throws Exception {
		String texts = "";
		for (int i = 0; i < 100 && !texts.contains(text); i++) {
			Thread.sleep(100);
			Start.playPhone();
			texts = Start.texts(activity);
		}
		return texts;
	}

	@Test
	public void marketLinkOpensTheAppsDetailAsTheMarketAnswers() throws Exception {
		Start.servers();
		Activity main = Start.launch(Start.intent(null, Intent.ACTION_VIEW, "market://details?id=com.example.notepad", null));
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			Start.playPhone();
			next = shadowOf(main).getNextStartedActivity();
		}
		assertEquals("com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailActivity", next.getComponent().getClassName());
		Activity detail = Start.launch(next);
		String texts = "";
		for (int i = 0; i < 100 && !texts.contains("Notepad"); i++) {
			Thread.sleep(100);
			Start.playPhone();
			texts = Start.texts(detail);
		}
		assertTrue(texts, texts.contains("Notepad"));
	}

	@Test
	public void feedbackAsksForTheTextThenTheContactThenThanks() throws Exception {
		Activity feedback = Start.launch(Start.intent(".ui.feedback.FeedbackActivity", null, null, null));
		feedback.findViewById(R.id.submit_bt).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edittext)).setText("搜索结果不全");
		feedback.findViewById(R.id.submit_bt).performClick();
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edittext2)).setText("13800000000");
		feedback.findViewById(R.id.submit_bt).performClick();
		Start.playPhone();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) feedback.findViewById(R.id.edittext)).getText().toString());
	}

	@Test
	public void pcClientEntryStartsTheDaemonAndFinishes() throws Exception {
		// a cold start: the PC-link plug-in is not loaded yet
		ReflectionHelpers.setStaticField(com.drarivik.IMicroService.DaemonService.class, "serviceClass", null);
		ReflectionHelpers.setStaticField(com.drarivik.IMicroService.DaemonService.class, "serviceObject", null);
		Intent intent = Start.intent(".ui.WelcomeActivity", null, null, "callType=main");
		Activity welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		// the flag the plug-in reads goes under its key
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getBooleanExtra("StartParam", false));
		Start.playPhone();
		assertTrue(welcome.isFinishing());
		// it only starts the daemon: no screen of the market opens
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
