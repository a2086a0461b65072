package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen of com.tencent.assistant with its tabs, its splash and its notification service. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	@Test
	public void featuredTabOpensAtItsTop() throws Exception {
		CompetitiveTabActivity a = (CompetitiveTabActivity) Start.launch(
				Start.intent("com.tencent.assistant.activity.CompetitiveTabActivity", null, null, null));
		assertNotNull((ListView) a.findViewById(R.id.competitive_list));
		assertEquals(0, a.getScrollPosition());
	}
}
