package com.tencent.assistant.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.activity.ShareBaseActivity;
import com.tencent.assistant.component.HomePageBanner;
import com.tencent.assistant.component.smartcard.SmartcardBaseItem;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppListContext;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.ShareAppModel;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.model.smartcard.CardData;
import com.tencent.assistant.share.ShareBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card lists' adapters: which row each card item gets, and what a row's button does. */
@RunWith(RobolectricTestRunner.class)
public class CardAdaptersTest {

	private static CardItem app(String name, SimpleAppModel.CARD_TYPE cardType) {
		CardItem item = new CardItem();
		item.type = 1;
		item.appModel = new SimpleAppModel();
		item.appModel.name = name;
		item.appModel.packageName = "com.example." + name;
		item.appModel.cardType = cardType;
		return item;
	}

	private static CardItem card(int type) {
		CardItem item = new CardItem();
		item.type = 2;
		item.cardData = new CardData();
		item.cardData.type = type;
		return item;
	}

	@Test
	public void cardListGivesEachItemItsRowAndDropsClosedCards() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppListContext context = new AppListContext();
		context.getCardItems().add(app("alpha", SimpleAppModel.CARD_TYPE.NORMAL));
		context.getCardItems().add(card(2));
		context.getCardItems().add(app("beta", SimpleAppModel.CARD_TYPE.QUALITY));
		context.getCardItems().add(card(3));
		ListView list = new ListView(a);
		AppCardAdapter adapter = new AppCardAdapter(a, list, context, 0);

		assertEquals(4, adapter.getCount());
		assertEquals(0, adapter.getItemViewType(0));
		assertEquals(2, adapter.getItemViewType(1));
		assertEquals(1, adapter.getItemViewType(2));
		assertEquals("alpha", ((TextView) adapter.getView(0, null, list).findViewById(R.id.app_name_txt)).getText().toString());
		assertTrue(adapter.getView(1, null, list) instanceof SmartcardBaseItem);
		assertEquals("beta", ((TextView) adapter.getView(2, null, list).findViewById(R.id.name)).getText().toString());

		// the market says the cards of type 2 are gone (event 1123): the list drops them, the apps stay
		Message msg = Message.obtain();
		msg.what = 1123;
		adapter.handleUIEvent(msg);
		assertEquals(3, adapter.getCount());
		assertEquals("beta", adapter.getItem(1).appModel.name);
	}

	@Test
	public void hotRankingRowButtonDownloadsTheAppThroughTheStandIn() throws Exception {
		Start.servers();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppListContext context = new AppListContext();
		CardItem hot = app("hot", SimpleAppModel.CARD_TYPE.NORMAL);
		hot.appModel.versionCode = 3;
		hot.appModel.downloadUrl = "http://cdn.example/apk/102.apk";
		context.getCardItems().add(hot);
		ListView list = new ListView(a);
		RankHotListAdapter adapter = new RankHotListAdapter(a, list, context);

		// the header (quick entries, its title hidden while there are none) comes first, then the ranked app
		assertEquals(2, adapter.getCount());
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.quick_entrance_title).getVisibility());
		View row = adapter.getView(1, null, list);
		row.findViewById(R.id.state_app_btn).performClick();
		Start.playPhone();
		DownloadTask2 task = DownloadManager2.getInstance().getTask("com.example.hot", 3, 0);
		for (int i = 0; i < 100 && !task.isFinished(); i++) {
			Thread.sleep(50);
		}
		assertEquals(16384, new File(task.filePath).length());
	}

	/** The featured tab, opened from the start, once its list holds at least two items. */
	private static ListView featuredList() throws Exception {
		Start.servers();
		Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.CompetitiveTabActivity", null, null, null));
		ListView list = (ListView) a.findViewById(R.id.competitive_list);
		for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		return list;
	}

	@Test
	public void featuredListRedrawsWhenTheDownloadOfItsAppIsDeleted() throws Exception {
		ListView list = featuredList();
		SimpleAppModel app = ((CardItem) list.getAdapter().getItem(1)).appModel;
		list.getAdapter().getView(1, null, list).findViewById(R.id.state_app_btn).performClick();
		DownloadTask2 task = DownloadManager2.getInstance().getDownloadTask(app);
		for (int i = 0; i < 100 && !task.isFinished(); i++) {
			Thread.sleep(50);
		}
		Start.playPhone();
		final int[] redrawn = {0};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0]++;
			}
		});
		DownloadManager2.getInstance().removeTask(task.taskId);
		Start.playPhone();
		assertTrue(redrawn[0] > 0);
	}

	@Test
	public void featuredRowSharesTheIconOfItsApp() throws Exception {
		ListView list = featuredList();
		SimpleAppModel app = ((CardItem) list.getAdapter().getItem(1)).appModel;
		View row = list.getAdapter().getView(1, null, list);
		ShareAppModel shared = ((ShareBarHelper) row.findViewById(R.id.app_share_bar).getTag()).getShareModel();
		assertTrue(app.iconUrl.startsWith("http://"));
		assertEquals(app.iconUrl, shared.iconUrl);
	}

	@Test
	public void qualityListShowsItsBannerFirstAndTheShareBarOnADownload() throws Exception {
		ShareBaseActivity a = Robolectric.buildActivity(ShareBaseActivity.class).setup().get();
		List<CardItem> items = new ArrayList<CardItem>();
		CardItem gamma = app("gamma", SimpleAppModel.CARD_TYPE.NORMAL);
		gamma.appModel.shortDescription = "a game";
		gamma.appModel.downloadUrl = "http://cdn.example/apk/201.apk";
		items.add(gamma);
		items.add(card(2));
		ListView list = new ListView(a);
		CompetitiveAdapter adapter = new CompetitiveAdapter(a, list, new AppListContext(), items);

		assertEquals(3, adapter.getCount());
		assertTrue(adapter.getView(0, null, list).findViewById(R.id.banner) instanceof HomePageBanner);
		assertTrue(adapter.getView(2, null, list) instanceof SmartcardBaseItem);
		View row = adapter.getView(1, null, list);
		assertEquals("gamma", ((TextView) row.findViewById(R.id.app_name_txt)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.share_area).getVisibility());
		// the row's button starts the download, and the share bar takes the description's place
		row.findViewById(R.id.state_app_btn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.share_area).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.app_desc).getVisibility());
		assertTrue(DownloadManager2.getInstance().getDownloadTask(gamma.appModel) != null);
	}

	@Test
	public void settingSwitchOnARecycledRowChangesTheSettingOfTheRowItShows() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(a);
		SettingAdapter adapter = new SettingAdapter(a);
		// the list scrolls: the pictures row's view comes back for the row of updates downloaded on Wi-Fi
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		row.findViewById(R.id.item_switch).performClick();
		assertTrue(AppConfig.getInstance().getWiseDownloadSwitch(AppConst.WISE_DOWNLOAD_SWITCH_TYPE.UPDATE));
	}
}
