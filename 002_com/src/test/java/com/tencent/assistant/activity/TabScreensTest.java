package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ScreenJobsTest;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.component.AppCardListPage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.GetAppListRequest;
import com.tencent.assistant.protocol.jce.GetAppListResponse;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The market tabs (software, game, ranking), the game ranking and the category list open by their intents. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

	private static void waitUntilShown(View view) throws Exception {
		for (int i = 0; i < 200 && view.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void softwareAndGameTabsShowTheirPagesAndTheRecommendFailureWithoutTheServer() throws Exception {
		SoftwareTabActivity a = (SoftwareTabActivity) Start.launch(Start.intent("com.tencent.assistant.activity.SoftwareTabActivity", null, null, null));
		String texts = Start.texts(a);
		assertTrue(texts.contains(a.getString(R.string.recommend)));
		assertTrue(texts.contains(a.getString(R.string.classification)));
		assertEquals(3, a.pageViews.size());
		// a first page that fails shows the error page, not a toast over a list left loading
		waitUntilShown(a.recommendListPage.findViewById(R.id.error_page));
		GameTabActivity game = (GameTabActivity) Start.launch(Start.intent("com.tencent.assistant.activity.GameTabActivity", null, null, null));
		assertEquals(200601, game.getPageId());
	}

	@Test
	public void rankingTabShowsItsThreePagesAndTheHotErrorWithoutTheServer() throws Exception {
		RankTabActivity a = (RankTabActivity) Start.launch(Start.intent("com.tencent.assistant.activity.RankTabActivity", null, null, null));
		String texts = Start.texts(a);
		assertTrue(texts.contains(a.getString(R.string.rank_hot)));
		assertTrue(texts.contains(a.getString(R.string.rank_recommend)));
		assertEquals(3, a.pages.size());
		waitUntilShown(((View) a.pages.get(0)).findViewById(R.id.error_page));
	}

	@Test
	public void classicRankingShowsHowOftenEachAppWasDownloaded() throws Exception {
		Start.servers();
		final RankTabActivity a = (RankTabActivity) Start.launch(Start.intent("com.tencent.assistant.activity.RankTabActivity", null, null, null));
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_view)).getChildAt(0)).getChildAt(1).performClick();
		final ListView list = list((View) a.pages.get(1));
		AppDetailScreenTest.waitFor(() -> ScreenJobsTest.find(list, "Notepad") != null);
		View row = ScreenJobsTest.find(list, "Notepad");
		while (row.findViewById(R.id.download_times_txt) == null) {
			row = (View) row.getParent();
		}
		// the data's Notepad was downloaded 9500 times
		assertEquals("9500", ((TextView) row.findViewById(R.id.download_times_txt)).getText().toString());
	}

	@Test
	public void rankingTitleLogoTurnsAndTellsATipOnTheFifthTap() throws Exception {
		RankTabActivity a = (RankTabActivity) Start.launch(Start.intent("com.tencent.assistant.activity.RankTabActivity", null, null, null));
		View logo = a.findViewById(R.id.logo);
		for (int i = 0; i < 5; i++) {
			logo.performClick();
		}
		assertNotNull(logo.getAnimation());
		boolean tipped = false;
		for (String tip : a.getResources().getStringArray(R.array.logo_tips1)) {
			tipped |= ShadowToast.showedToast(tip);
		}
		assertTrue(tipped);
	}

	@Test
	public void gameRankingAndCategoryListShowTheirTitlesAndTheirFailuresWithoutTheServer() throws Exception {
		Intent rank = Start.intent("com.tencent.assistant.activity.GameRankActivity", null, null, null);
		rank.putExtra("game_rank_type", 9);
		GameRankActivity online = (GameRankActivity) Start.launch(rank);
		assertTrue(Start.texts(online).contains(online.getString(R.string.game_online)));
		assertEquals(20060203, online.getPageId());
		waitUntilShown(online.findViewById(R.id.error_page));
		Intent category = Start.intent("com.tencent.assistant.activity.SoftwareTabCategoryDetailActivity2", null, null, null);
		category.putExtra("com.tencent.assistant.CATATORY_ID", 12L);
		category.putExtra("activityTitleName", "puzzle");
		SoftwareTabCategoryDetailActivity2 list = (SoftwareTabCategoryDetailActivity2) Start.launch(category);
		assertTrue(Start.texts(list).contains("puzzle"));
		waitUntilShown(list.findViewById(R.id.error_page));
	}

	/** The category's 22 apps come 20 a page: after the phone paused and resumed the screen, a swipe to the list's end loads the last two. */
	@Test
	@Config(qualifiers = "w360dp-h1200dp")
	public void categoryListLoadsItsNextPageAfterThePhonePausedAndResumedIt() throws Exception {
		System.setProperty("market", "002_com/src/test/resources/market-feed.json");
		try {
			Start.servers();
			Intent category = Start.intent("com.tencent.assistant.activity.SoftwareTabCategoryDetailActivity2", null, null, "activityTitleName=效率");
			category.putExtra("com.tencent.assistant.CATATORY_ID", 11L);
			ActivityController<SoftwareTabCategoryDetailActivity2> screen = Robolectric.buildActivity(SoftwareTabCategoryDetailActivity2.class, category).setup();
			SoftwareTabCategoryDetailActivity2 a = screen.get();
			waitUntilShown(a.findViewById(R.id.applist));
			assertEquals(20, a.cardAdapter.getCount());
			// the user leaves the screen (another app, or the screen goes off) and comes back
			screen.pause().stop().restart().start().resume();
			ListView list = list(a.findViewById(R.id.applist));
			for (int i = 0; i < 30 && a.cardAdapter.getCount() < 22; i++) {
				swipeUp(list);
			}
			assertEquals(22, a.cardAdapter.getCount());
		} finally {
			System.clearProperty("market");
		}
	}

	private static ListView list(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof ListView ? (ListView) view : null;
	}

	/** A finger drawn up the list from its bottom. */
	private static void swipeUp(View list) throws Exception {
		long now = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, list.getHeight() - 10 - step * list.getHeight() / 12, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, list.getHeight() / 6, 0));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Start.playPhone();
	}

	/** The card list manager, answered a page as the market would answer it. */
	static class AnsweredCardManager extends AppCardDataManager {
		AnsweredCardManager() {
			super(2, -2L, 8);
		}

		void answer(GetAppListResponse response) {
			onRequestSuccessed(1, new GetAppListRequest(), response);
		}
	}

	@Test
	public void cardListShowsTheAppsOfAnAnsweredPage() throws Exception {
		GameRankActivity a = (GameRankActivity) Start.launch(Start.intent("com.tencent.assistant.activity.GameRankActivity", null, null, null));
		AnsweredCardManager manager = new AnsweredCardManager();
		AppCardListPage page = new AppCardListPage(a, TXScrollViewBase.ScrollMode.PULL_FROM_END, manager);
		AppCardAdapter adapter = new AppCardAdapter(a, page, manager.getData(), 2);
		page.setAdapter(adapter);
		page.setScrollListener(new ViewPageScrollListener());
		CardItem solitaire = new CardItem();
		solitaire.appId = 7;
		solitaire.appName = "Solitaire";
		solitaire.packageName = "com.example.solitaire";
		GetAppListResponse response = new GetAppListResponse();
		response.appList = new ArrayList<CardItem>();
		response.appList.add(solitaire);
		manager.answer(response);
		Start.playPhone();
		assertEquals(1, adapter.getCount());
		assertEquals("Solitaire", adapter.getItem(0).getAppModel().name);
		assertEquals(View.VISIBLE, page.findViewById(R.id.applist).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.error_page).getVisibility());
	}
}
