package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.smartcard.AppListCardModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen: hot words, suggestions for a typed word and a search's results, all from the market stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

	@Test
	public void hotWordsSuggestionsAndResults() throws Exception {
		Start.servers();
		final AppSearchActivity a = (AppSearchActivity) Start.launch(Start.intent("com.tencent.assistant.activity.AppSearchActivity", null,
				null, null));
		// the hot words: the market's apps, most downloaded first
		waitFor(() -> a.findViewById(R.id.search_hot_view).getVisibility() == View.VISIBLE && Start.texts(a).contains("Block Puzzle"));

		// a typed word: the best match as an app, the other matches as words
		EditText box = (EditText) a.findViewById(R.id.input_box);
		box.setText("note");
		final ListView matches = (ListView) a.findViewById(R.id.match_list);
		waitFor(() -> matches.getVisibility() == View.VISIBLE);
		assertEquals(2, matches.getAdapter().getCount());
		assertEquals("Notepad", ((SimpleAppModel) matches.getAdapter().getItem(0)).appName);
		assertEquals("Note Scanner", matches.getAdapter().getItem(1));

		// tapping the suggested word searches it: its one result fills the list
		View word = matches.getAdapter().getView(1, null, matches);
		word.performClick();
		assertEquals("Note Scanner", box.getText().toString());
		final View results = a.findViewById(R.id.result_list);
		waitFor(() -> results.getVisibility() == View.VISIBLE);
		ListAdapter adapter = a.resultAdapter;
		assertEquals(1, adapter.getCount());
		assertEquals("com.example.scanner", ((CardItem) adapter.getItem(0)).appModel.packageName);
		assertTrue(Start.texts(a).contains("Note Scanner"));

		// a catalog's name: a card of its apps first, then its apps
		box.setText("游戏");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> results.getVisibility() == View.VISIBLE && a.resultAdapter.getCount() == 3);
		assertEquals(2002, ((CardItem) a.resultAdapter.getItem(0)).cardData.type);
		assertEquals(2, ((AppListCardModel) ((CardItem) a.resultAdapter.getItem(0)).cardData).appList.size());

		// the search button with a word nothing holds: no result
		box.setText("zzz");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> a.findViewById(R.id.no_result_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void catalogCardAsksForTheIconsOfItsApps() throws Exception {
		Start.servers();
		final AppSearchActivity a = (AppSearchActivity) Start.launch(Start.intent("com.tencent.assistant.activity.AppSearchActivity", null,
				null, null));
		((EditText) a.findViewById(R.id.input_box)).setText("游戏");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> a.resultAdapter.getCount() == 3);
		View card = a.resultAdapter.getView(0, null, (ViewGroup) a.findViewById(R.id.result_list));
		SimpleAppModel first = ((AppListCardModel) ((CardItem) a.resultAdapter.getItem(0)).cardData).appList.get(0);
		// the icon view of the card's first app loads that app's icon address
		Field url = TXImageView.class.getDeclaredField("url");
		url.setAccessible(true);
		assertTrue(first.iconUrl.startsWith("http://"));
		assertEquals(first.iconUrl, url.get(card.findViewById(R.id.icon)));
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Start.playPhone();
		}
		assertTrue(done.call());
	}
}
