package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.manager.notification.TMSNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen of com.tencent.assistant with its tabs, its splash and its notification service. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	@Test
	public void mainScreenShowsItsTabsAndItsFeaturedAppsAndSwitchesTabs() throws Exception {
		Start.servers();
		final MainActivity a = (MainActivity) Start.launch(Start.intent("com.tencent.assistant.activity.MainActivity", null, null, null));
		String texts = Start.texts(a);
		for (String title : a.getResources().getStringArray(R.array.tab_titles)) {
			assertTrue(texts.contains(title));
		}
		CompetitiveTabActivity featured = (CompetitiveTabActivity) a.getLocalActivityManager().getActivity("tab1");
		AppDetailScreenTest.waitFor(() -> Start.texts(a).contains("Notepad"));
		texts = Start.texts(a);
		assertTrue(texts, texts.contains("Night Clock") && texts.contains("Note Scanner"));
		assertEquals(0, featured.getScrollPosition());
		a.findViewById(R.id.main_tab5).performClick();
		Start.playPhone();
		assertTrue(a.getLocalActivityManager().getActivity("tab5") instanceof RankTabActivity);
		assertEquals("tab5", a.currentTabTag());
	}

	@Test
	public void splashForwardsToMainScreenAndViewLinksToTheirScreens() throws Exception {
		Start.launch(Start.intent("com.tencent.assistant.activity.KingSoftSplashActivity", null, null, null));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("not_from_action", false));
		Start.launch(Start.intent(null, "com.drarivik.ShouJiKong.AndroidDaemon.action.VIEW", "tmast://update?from_push=1", null));
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UpdateListActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void notificationClickOpensMainScreen() throws Exception {
		Intent click = new Intent().putExtra("notification_id", 111);
		Robolectric.buildService(TMSNotificationService.class, click).create().get().onStart(click, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
