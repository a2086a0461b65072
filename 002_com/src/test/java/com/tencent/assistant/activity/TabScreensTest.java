package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.component.AppCardListPage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.GetAppListRequest;
import com.tencent.assistant.protocol.jce.GetAppListResponse;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The market tabs (software, game, ranking), the game ranking and the category list open by their intents. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

	/**
	 * This polls up to 200 rounds of 50 ms, about 10 s. It does not idle the main looper itself,
	 * so Start.playPhone is what moves the screen on.
	 */
	private static void waitUntilShown(View view) throws Exception {
		for (int i = 0; i < 200 && view.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	/** A first page that fails shows a toast and leaves the list loading. */
	private static void waitUntilLoadFailToast(Activity a) throws Exception {
		// The loop stops at the first toast of any text, and only then checks that it is
		// load_fail, so any earlier toast fails the test.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(a.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void softwareAndGameTabsShowTheirPagesAndTheRecommendFailureWithoutTheServer() throws Exception {
		// This test starts no servers, so the recommend page's request fails. That failure is what
		// produces the load_fail toast.
		SoftwareTabActivity a = (SoftwareTabActivity) Start.launch(Start.intent("com.tencent.assistant.activity.SoftwareTabActivity", null, null, null));
		String texts = Start.texts(a);
		assertTrue(texts.contains(a.getString(R.string.recommend)));
		assertTrue(texts.contains(a.getString(R.string.classification)));
		// Three pages are built even though only two labels are checked.
		assertEquals(3, a.pageViews.size());
		waitUntilLoadFailToast(a);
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
	public void gameRankingAndCategoryListShowTheirTitlesAndTheirFailuresWithoutTheServer() throws Exception {
		Intent rank = Start.intent("com.tencent.assistant.activity.GameRankActivity", null, null, null);
		// Rank type 9 opens the online ranking, whose title is game_online and whose page id is
		// 20060203, as asserted below.
		rank.putExtra("game_rank_type", 9);
		GameRankActivity online = (GameRankActivity) Start.launch(rank);
		assertTrue(Start.texts(online).contains(online.getString(R.string.game_online)));
		assertEquals(20060203, online.getPageId());
		waitUntilLoadFailToast(online);
		Intent category = Start.intent("com.tencent.assistant.activity.SoftwareTabCategoryDetailActivity2", null, null, null);
		// Extras are matched by their exact key strings, so this key and "activityTitleName" must
		// stay exactly as written.
		category.putExtra("com.tencent.assistant.CATATORY_ID", 12L);
		category.putExtra("activityTitleName", "puzzle");
		SoftwareTabCategoryDetailActivity2 list = (SoftwareTabCategoryDetailActivity2) Start.launch(category);
		assertTrue(Start.texts(list).contains("puzzle"));
		waitUntilShown(list.findViewById(R.id.error_page));
	}

	/** The card list manager, answered a page as the market would answer it. */
	static class AnsweredCardManager extends AppCardDataManager {
		AnsweredCardManager() {
			super(2, -2L, 8);
		}

		void answer(GetAppListResponse response) {
			// The request object and the 1 are not checked. Only the response's app list reaches
			// the data.
			onRequestSuccessed(1, new GetAppListRequest(), response);
		}
	}

	@Test
	public void cardListShowsTheAppsOfAnAnsweredPage() throws Exception {
		GameRankActivity a = (GameRankActivity) Start.launch(Start.intent("com.tencent.assistant.activity.GameRankActivity", null, null, null));
		AnsweredCardManager manager = new AnsweredCardManager();
		// The activity only supplies a context. The page and adapter below share the manager's
		// data, so answering the manager feeds the adapter.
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
		// This lets the UI updates posted by the answer run before the adapter is counted.
		Start.playPhone();
		assertEquals(1, adapter.getCount());
		// The response's CardItem appName ends up as the app model's name.
		assertEquals("Solitaire", adapter.getItem(0).getAppModel().name);
		// A successful page shows the list and keeps the error page hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.applist).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.error_page).getVisibility());
	}
}
