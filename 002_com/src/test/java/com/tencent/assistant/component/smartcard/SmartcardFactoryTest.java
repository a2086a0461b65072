package com.tencent.assistant.component.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.smartcard.AppListCardModel;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.model.smartcard.CardSubType;
import com.tencent.assistant.model.smartcard.LibaoCardData;
import com.tencent.assistant.model.smartcard.SelfUpdateCardModel;
import com.tencent.assistant.model.smartcard.TopicSmartcardModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The smart card factory makes each card's view, and a card shows its data and tells its list when it is closed. */
@RunWith(RobolectricTestRunner.class)
public class SmartcardFactoryTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own activity
	 * that has been through setup.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void eachCardTypeGetsItsView() {
		SmartcardFactory f = SmartcardFactory.getInstance();
		// getClass() must equal the class exactly, so a factory that returns a subclass or a
		// wrapper fails here.
		assertEquals(SmartcardTopicItem.class, f.createCardView(activity, new TopicSmartcardModel(), null, 0, 0).getClass());
		assertEquals(SmartcardAppListItem.class, f.createCardView(activity, new AppListCardModel(), null, 0, 0).getClass());
		assertEquals(SmartcardLibaoItem.class, f.createCardView(activity, new LibaoCardData(), null, 0, 0).getClass());
		assertEquals(SmartcardPersonalizedItem.class, f.createCardView(activity, new CardSubType(), null, 0, 0).getClass());
		assertEquals(SmartCardSelfUpdateItem.class, f.createCardView(activity, new SelfUpdateCardModel(), null, 0, 0).getClass());
		assertEquals(SearchSmartCardTopicItem.class, f.createSearchCardView(activity, topic("Puzzles"), null, 0, 0, null).getClass());
		assertEquals(SearchSmartCardAppListItem.class, f.createSearchCardView(activity, new AppListCardModel(), null, 0, 0, null).getClass());
		// A topic the search hit opens its topic's apps.
		TopicSmartcardModel hit = topic("Puzzles");
		hit.topicId = 42;
		f.createSearchCardView(activity, hit, null, 0, 0, null).performClick();
		// This takes the intent that the click started, as Robolectric recorded it. A second call
		// would return the next one.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.assistant.activity.SpecailTopicDetailActivity", opened.getComponent().getClassName());
		// The int topicId 42 travels as the string extra "42".
		assertEquals("42", opened.getStringExtra("com.tencent.assistant.TOPICID"));
		// A view of the card's kind is reused with the new data; another kind is replaced.
		SmartcardBaseItem topic = f.createCardView(activity, new TopicSmartcardModel(), null, 0, 0);
		TopicSmartcardModel next = new TopicSmartcardModel();
		// Reuse keeps the same view for the same kind of card and only swaps in the new model.
		assertSame(topic, f.reuseCardView(topic, activity, next, null, 0, 0));
		assertSame(next, topic.cardModel);
		assertEquals(SmartcardLibaoItem.class, f.reuseCardView(topic, activity, new LibaoCardData(), null, 0, 0).getClass());
	}

	private static TopicSmartcardModel topic(String title) {
		TopicSmartcardModel topic = new TopicSmartcardModel();
		topic.title = title;
		return topic;
	}

	@Test
	public void appListCardShowsItsAppsAndCloses() {
		AppListCardModel card = new AppListCardModel();
		card.type = 3;
		card.subType = 12;
		card.title = "Games for you";
		card.showClose = true;
		card.displayCount = 2;
		card.totalCount = 5;
		card.moreText = "More";
		card.appList = new ArrayList<SimpleAppModel>();
		for (String name : new String[] {"Chess", "Go", "Snake"}) {
			SimpleAppModel app = new SimpleAppModel();
			app.name = name;
			app.packageName = "com.example." + name.toLowerCase();
			card.appList.add(app);
		}
		// These are one-element arrays so the anonymous listener can write to them. closed holds
		// the type and then the subType.
		final int[] closed = new int[2];
		final int[] exposed = new int[1];
		SmartcardListener listener = new SmartcardListener() {
			public void onCardExposed(int type, int subType) {
				exposed[0]++;
			}

			public void onCardClosed(int type, int subType) {
				closed[0] = type;
				closed[1] = subType;
			}
		};
		SmartcardBaseItem item = SmartcardFactory.getInstance().createCardView(activity, card, listener, 0, 0);
		assertEquals("Games for you", ((TextView) item.findViewById(R.id.title)).getText().toString());
		LinearLayout list = (LinearLayout) item.findViewById(R.id.app_list);
		LinearLayout row = (LinearLayout) list.getChildAt(0);
		// With displayCount 2 and three apps, the first row holds two apps, and "Go" is the second
		// of them.
		assertEquals(2, row.getChildCount());
		assertEquals("Go", ((TextView) row.getChildAt(1).findViewById(R.id.name)).getText().toString());
		// The link text is moreText plus totalCount (5), not the size of appList (3).
		assertEquals("More(5)", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());
		// Its first draw in the list reports its exposure, once.
		item.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		item.layout(0, 0, 480, item.getMeasuredHeight());
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		item.draw(canvas);
		// A second draw must not report the exposure again.
		item.draw(canvas);
		assertEquals(1, exposed[0]);
		View close = item.findViewById(R.id.close);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals(3, closed[0]);
		assertEquals(12, closed[1]);
		// Fewer apps than the card shows: the card hides.
		card.displayCount = 4;
		item.setCardModel(card);
		assertTrue(item.getVisibility() != View.VISIBLE);
	}
}
