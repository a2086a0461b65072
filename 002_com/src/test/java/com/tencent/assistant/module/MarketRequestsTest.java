package com.tencent.assistant.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.collection.CollectionCallback;
import com.tencent.assistant.guessfavor.FavorDataListener;
import com.tencent.assistant.guessfavor.GuessFavorLoader;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.manager.RecommendDataManager;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.model.CardItem;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.callback.AppInfoCallback;
import com.tencent.assistant.module.callback.AppListListener;
import com.tencent.assistant.module.callback.CollectionEngineCallback;
import com.tencent.assistant.module.callback.CommentDetailListener;
import com.tencent.assistant.module.callback.ListDataListener;
import com.tencent.assistant.module.callback.RecommendDataListener;
import com.tencent.assistant.module.callback.TopicAppListCallback;
import com.tencent.assistant.module.update.AppUpdateEngine;
import com.tencent.assistant.protocol.jce.AppCategory;
import com.tencent.assistant.protocol.jce.AppSimpleDetail;
import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.protocol.jce.CommentDetail;
import com.tencent.assistant.protocol.jce.RecommendAppInfoEx;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The market requests of the tencent screens' engines (and the app's own update check), each answered by the market stand-in from market.json. */
@RunWith(RobolectricTestRunner.class)
public class MarketRequestsTest {
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void servers() throws Exception {
		Start.servers();
	}

	@Test
	public void tabPagesListsAndCategories() throws Exception {
		// the software tab's recommended page: its apps, most downloaded first, the top three as banners
		RecommendDataManager recommend = new RecommendDataManager(AdDataSource.create(AdDataSource.defaultSource));
		recommend.register(new RecommendDataListener() {
			public void onDataLoaded(int seq, int errorCode, boolean first, List cards, List colorCards) {
				got.add(cards);
				got.add(colorCards);
			}
		});
		recommend.refreshData();
		waitFor(() -> got.size() == 2);
		assertEquals("[com.example.notepad, com.example.clock, com.example.scanner]", packages((List) got.get(0)));
		assertEquals("Notepad", ((ColorCardItem) ((List) got.get(1)).get(0)).name);
		assertFalse(recommend.hasNext());

		// the game tab's list, and a sub-catalog's (效率) popular list: newest updates first
		got.clear();
		AppCardDataManager games = new AppCardDataManager(2, -2L, 2);
		AppCardDataManager popular = new AppCardDataManager(3, 11L, 1);
		for (AppCardDataManager m : new AppCardDataManager[] {games, popular}) {
			m.register(new ListDataListener() {
				public void onDataLoaded(int errorCode, boolean first, Object page) {
					got.add(page);
				}
			});
		}
		games.requestData();
		waitFor(() -> got.size() == 1);
		popular.requestData();
		waitFor(() -> got.size() == 2);
		assertEquals("[com.example.blocks, com.example.racer]", packages((List) got.get(0)));
		assertEquals("[com.example.notepad, com.example.scanner]", packages((List) got.get(1)));

		// the categories: each tab's sub-catalogs with their app counts; hot cards of the game tab
		got.clear();
		AppListManager categories = AppListManager.getInstance();
		categories.register(new AppListListener() {
			public void onCategoriesLoaded(int seq, int errorCode, List hot, List all) {
				got.add(all);
			}
		});
		categories.sendRequest();
		waitFor(() -> got.size() == 1);
		assertEquals(4, ((List) got.get(0)).size());
		List<String> games2 = new ArrayList<String>();
		for (Object o : categories.getHotCategories(-2)) {
			games2.add(((ColorCardItem) o).name);
		}
		assertEquals("[益智, 竞速]", games2.toString());
		assertEquals(2, categories.getCategoryList(-2).size());
		AppCategory efficiency = (AppCategory) categories.getCategoryList(-1).get(0);
		assertEquals(11, efficiency.categoryId);
		assertEquals(2, efficiency.totalNum);

		// the category's screen opens on its list: the 效率 apps, most downloaded first
		Intent category = Start.intent("com.tencent.assistant.activity.SoftwareTabCategoryDetailActivity2", null, null, "activityTitleName=效率");
		category.putExtra("com.tencent.assistant.CATATORY_ID", 11L);
		Activity screen = Start.launch(category);
		View list = screen.findViewById(R.id.applist);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		Start.screenshot(screen, File.createTempFile("category", ".png"));
		String texts = Start.texts(screen);
		assertTrue(texts, texts.indexOf("Notepad") >= 0 && texts.indexOf("Notepad") < texts.indexOf("Note Scanner"));
	}

	@Test
	public void detailsCommentsAndUpdateCheck() throws Exception {
		// the detail screen: the app's detail, and the guessed apps in its related row
		final Activity detail = Start.launch(Start.intent("com.tencent.assistant.activity.AppDetailActivity", null, null,
				"com.tencent.assistant.PACKAGE_NAME=com.example.notepad"));
		waitFor(() -> Start.texts(detail).contains("Road Racer"));
		assertTrue(Start.texts(detail).contains("A plain notepad."));
		assertTrue(Start.texts(detail).contains("效率"));

		// the download page's simple detail, by package; an unknown app fails
		AppInfoHelper info = new AppInfoHelper();
		info.addCallback(new AppInfoCallback() {
			public void onGetAppInfoSuccess(int cookie, int type, AppSimpleDetail app) {
				got.add(app);
			}

			public void onGetAppInfoFail(int cookie, int errorCode) {
				got.add(errorCode);
			}
		});
		SimpleAppModel racer = new SimpleAppModel();
		racer.packageName = "com.example.racer";
		info.requestAppInfo(racer);
		waitFor(() -> got.size() == 1);
		assertEquals("http://cdn.example/apk/202.apk", ((AppSimpleDetail) got.get(0)).apkUrl);
		racer.packageName = "com.example.none";
		info.requestAppInfo(racer);
		waitFor(() -> got.size() == 2);
		assertEquals(-1, got.get(1));

		// the comments, newest first
		got.clear();
		CommentListManager comments = new CommentListManager();
		comments.register(new CommentDetailListener() {
			public void onCommentListLoaded(int errorCode, boolean first, List list, boolean hasNext) {
				got.add(list);
			}

			public void onCommentSubmitted(int ret, CommentDetail detail) {
			}
		});
		comments.requestComments(101, 101);
		waitFor(() -> got.size() == 1);
		assertEquals("Lin", ((CommentDetail) ((List) got.get(0)).get(0)).nickName);
		assertEquals(2, ((List) got.get(0)).size());

		// the update check: an older Notepad is installed, the clock is current
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("com.example.notepad", 20));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("com.example.clock", 14));
		LocalResManager.getInstance().refresh();
		AppUpdateEngine.getInstance().requestUpdateLaunch(AppUpdateEngine.REQUEST_LANUCH_TYPE.TYPE_COMMON_UPDATE, null);
		waitFor(() -> AppUpdateEngine.getInstance().hasUpdate("com.example.notepad"));
		assertEquals(21, AppUpdateEngine.getInstance().getUpdateInfo("com.example.notepad").versionCode);
		assertNull(AppUpdateEngine.getInstance().getUpdateInfo("com.example.clock"));

		// the app's own update: the data's newer release
		AppUpdateModule.getInstance().checkSelfUpdate("com.drarivik.ShouJiKong.AndroidDaemon", false, 1);
		waitFor(() -> AppUpdateModule.getInstance().getLastResponse() != null);
		assertEquals(3030000, AppUpdateModule.getInstance().getLastResponse().versionCode);
	}

	@Test
	public void topicGuessesAndCollection() throws Exception {
		TopicAppListEngine topic = new TopicAppListEngine(1, "记事");
		topic.register(new TopicAppListCallback() {
			public void onDataLoaded(int seq, int errorCode, boolean first, List apps, AppGroupInfo group) {
				got.add(apps);
				got.add(group.groupName);
			}
		});
		topic.loadFirstPage();
		waitFor(() -> got.size() == 2);
		assertEquals("[com.example.scanner, com.example.notepad]", packages((List) got.get(0)));
		assertEquals("记事", got.get(1));

		// guess-you-like: four of the most downloaded apps a batch, the next batch the next four
		got.clear();
		GuessFavorLoader guess = new GuessFavorLoader();
		guess.addListener(new FavorDataListener() {
			public void onLoadSuccess(int cnum, int hasNext, List infos, List models) {
				got.add(((RecommendAppInfoEx) infos.get(0)).recommendReason + " " + packages(models));
			}

			public void onLoadFailed(int cnum, int hasNext) {
			}
		});
		guess.load();
		waitFor(() -> got.size() == 1);
		guess.load();
		waitFor(() -> got.size() == 2);
		assertEquals("益智 [com.example.blocks, com.example.notepad, com.example.racer, com.example.clock]", got.get(0));
		assertTrue(got.get(1).toString(), got.get(1).toString().contains("[com.example.scanner, "));

		// the collection: nobody is signed in, so nothing is collected
		got.clear();
		CollectionEngine.getInstance().registerCallback(new CollectionEngineCallback() {
			public void onDataLoaded(int flag, int result, boolean isPageTurning, List list) {
				got.add(result);
				got.add(list.size());
			}
		});
		CollectionEngine.getInstance().refresh();
		waitFor(() -> got.size() == 2);
		assertEquals("[0, 0]", got.toString());
		CollectionEngine.getInstance().cancelCollection(new SimpleAppModel(), new CollectionCallback() {
			public void onCollectionCancelled(int result, SimpleAppModel app) {
				got.add(result);
			}
		});
		waitFor(() -> got.size() == 3);
		assertEquals(-1, got.get(2));
	}

	private static PackageInfo installed(String packageName, int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = packageName;
		p.versionCode = versionCode;
		return p;
	}

	/** The packages of a page of app models or of app cards, in order. */
	private static String packages(List page) {
		List<String> names = new ArrayList<String>();
		for (Object o : page) {
			names.add(o instanceof CardItem ? ((CardItem) o).appModel.packageName : ((SimpleAppModel) o).packageName);
		}
		return names.toString();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.call());
	}
}
