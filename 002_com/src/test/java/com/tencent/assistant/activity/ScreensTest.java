package com.tencent.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.content.pm.PermissionInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.qq.AppService.AstApp;
import com.tencent.assistant.Global;
import com.tencent.assistant.component.MyViewPager;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.login.utils.LoginInfoUtils;
import com.tencent.assistant.manager.AppStateManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.model.AppItem;
import com.tencent.assistant.model.PluginStartEntry;
import com.tencent.assistant.protocol.jce.ApkInfo;
import com.tencent.assistant.protocol.jce.CardItem;
import com.tencent.assistant.protocol.jce.PopUpInfo;
import com.tencent.assistant.utils.installuninstall.InstallUninstallHelper;
import com.tencent.assistant.component.SecondNavigationTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each com.tencent.assistant screen opens by its intent under the start and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static Activity open(String cls) throws Exception {
		return Start.launch(Start.intent(cls, null, null, null));
	}

	@Test
	public void settingsListsItsSwitchesInWords() throws Exception {
		Activity a = open("com.tencent.assistant.activity.SettingActivity");
		assertNotNull((SecondNavigationTitleView) a.findViewById(R.id.title_view));
		ListView list = (ListView) a.findViewById(R.id.list_view);
		assertTrue(list.getAdapter().getCount() >= 4);
		assertTrue(Start.texts(a).contains(a.getString(R.string.setting_title)));
		// no text on the screen is the name of its string instead of a word, nor a word of another language (a switch's ON/OFF)
		for (String line : Start.texts(a).split("\n")) {
			assertEquals(line, 0, a.getResources().getIdentifier(line.replace(' ', '_'), "string", a.getPackageName()));
			assertFalse(line, line.matches("[A-Za-z ]+"));
		}
	}

	@Test
	public void forbiddenDialogShowsItsMessage() throws Exception {
		Activity a = open("com.tencent.assistant.activity.ForbiddenDialogActivity");
		assertTrue(Start.texts(a).contains(a.getString(R.string.forbidden_msg)));
		assertNotNull(a.findViewById(R.id.positive_btn));
	}

	@Test
	public void pluginLoaderShowsLoadingForAPluginFile() throws Exception {
		File plg = File.createTempFile("broken", ".plg");
		Activity a = Start.launch(Start.intent("com.tencent.assistant.plugin.system.PluginLoader", null, null,
				"plugin_path=" + plg.getAbsolutePath()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.loading_progress));
		open("com.tencent.assistant.login.PluginLoadingActivity");
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.reload_btn));
	}

	@Test
	public void aboutPermissionAndReportPagesShowTheirViews() throws Exception {
		Activity about = open("com.tencent.assistant.activity.AboutActivity");
		assertTrue(Start.texts(about).contains(about.getString(R.string.about_label)));
		PermissionInfo net = new PermissionInfo();
		net.name = "android.permission.INTERNET";
		net.nonLocalizedLabel = "full network access";
		net.nonLocalizedDescription = "open network sockets";
		shadowOf(about.getPackageManager()).addPermissionInfo(net);
		Intent perm = Start.intent("com.tencent.assistant.activity.PermissionActivity", null, null, null);
		perm.putStringArrayListExtra("com.tencent.assistant.PERMISSION_LIST", new ArrayList<String>(Arrays.asList("android.permission.INTERNET")));
		Activity permissions = Start.launch(perm);
		assertTrue(Start.texts(permissions).contains("full network access"));
		ReportActivity report = (ReportActivity) open("com.tencent.assistant.activity.ReportActivity");
		assertFalse(report.hasInput());
		report.feeCheckBox.performClick();
		assertTrue(report.hasInput());
		assertFalse(report.downloadCheckBox.isEnabled());
	}

	@Test
	public void aboutLogoHeldShowsTheQuaInItsLayout() throws Exception {
		Activity about = open("com.tencent.assistant.activity.AboutActivity");
		about.findViewById(R.id.about_logo).performLongClick();
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		String qua = message.substring(message.indexOf("QUA:") + 4);
		// platform, build, status, channel, OS version, screen, root, model, app version, vendor, market
		assertTrue(qua, qua.startsWith("ANDROID_0092_"));
		assertTrue(qua, qua.endsWith("_" + Global.getAppVersion() + "_ACME_MARKET"));
	}

	@Test
	public void aVirusReportSendsTheVirusReason() throws Exception {
		Intent intent = Start.intent("com.tencent.assistant.activity.ReportActivity", null, null, null);
		intent.putExtra("appid", 7301L);
		intent.putExtra("apkid", 1L);
		ReportActivity report = (ReportActivity) Start.launch(intent);
		report.virusCheckBox.performClick();
		report.submitView.performClick();
		java.util.List<com.tencent.assistant.st.StatEvent> records = com.tencent.assistant.st.StatReporter.getInstance().getRecords();
		assertEquals("[7]", ((java.util.Map<?, ?>) records.get(records.size() - 1).extra).get("types"));
	}

	@Test
	public void pictureScreenPagesThroughItsPictures() throws Exception {
		Intent intent = Start.intent("com.tencent.assistant.activity.pictureprocessor.ShowPictureActivity", null, null, null);
		intent.putExtra("startPos", 1);
		intent.putStringArrayListExtra("picUrls", new ArrayList<String>(Arrays.asList("http://thumbs.appstore.example/101a.png", "http://thumbs.appstore.example/101b.png")));
		Activity a = Start.launch(intent);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.point)).getChildCount());
		assertEquals(1, ((MyViewPager) a.findViewById(R.id.myViewPager)).getCurrentItem());
	}

	@Test
	public void startPopUpDownloadsTheTickedAppsThroughTheStandIn() throws Exception {
		Start.servers();
		PopUpInfo info = new PopUpInfo();
		info.title = "new apps";
		info.apps = new ArrayList<CardItem>();
		for (String id : new String[] {"101", "103"}) {
			CardItem card = new CardItem();
			card.packageName = "com.example.app" + id;
			card.apkInfo = new ApkInfo();
			card.apkInfo.downloadUrl = "http://cdn.example/apk/" + id + ".apk";
			info.apps.add(card);
		}
		Intent intent = Start.intent("com.tencent.assistant.activity.StartPopWindowActivity", null, null, null);
		intent.putExtra("extra_pop_info", info);
		StartPopWindowActivity a = (StartPopWindowActivity) Start.launch(intent);
		assertTrue(Start.texts(a).contains("new apps"));
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		a.findViewById(R.id.download_btn).performClick();
		DownloadTask2 task = DownloadManager2.getInstance().getTask("com.example.app101", 0, 0);
		for (int i = 0; i < 100 && !task.isFinished(); i++) {
			Thread.sleep(50);
		}
		assertEquals(20480, new File(task.filePath).length());
		assertNull(DownloadManager2.getInstance().getTask("com.example.app103", 0, 0));
	}

	@Test
	public void pluginDetailShowsTheOfferedPlugin() throws Exception {
		AppItem item = new AppItem();
		item.appId = 7;
		item.name = "speed up";
		item.description = "makes it faster";
		item.packageName = "com.assistant.accelerate";
		item.versionCode = 3;
		AppStateManager.getInstance().addApp(item);
		Intent intent = Start.intent("com.tencent.assistant.activity.PluginDetailActivity", null, null, null);
		intent.putExtra("plugin_start_entry", new PluginStartEntry(7, item.packageName, 3, "speed", "com.assistant.accelerate.Main"));
		Activity a = Start.launch(intent);
		assertTrue(Start.texts(a).contains("makes it faster"));
		assertNotNull(a.findViewById(R.id.plugin_down_btn));
		assertNotNull(AppStateManager.getInstance().getDownloadTask(item));
	}

	@Test
	public void feedbackSentJoinsTheList() throws Exception {
		HelperFeedbackActivity a = (HelperFeedbackActivity) open("com.tencent.assistant.activity.HelperFeedbackActivity");
		a.inputView.getInputEditText().setText("  the list is slow ");
		a.findViewById(R.id.send_button).performClick();
		Start.playPhone();
		assertEquals("", a.inputView.getInputEditText().getText().toString());
		assertEquals(1, a.feedbackAdapter.getCount());
		assertTrue(Start.texts(a).contains("the list is slow"));
	}

	@Test
	public void qqSignInIsRefusedAndSignsNobodyIn() throws Exception {
		for (String screen : new String[] {"com.tencent.assistant.login.activity.LoginActivity", "com.tencent.assistant.login.activity.LoginTMSActivity"}) {
			open(screen);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			((EditText) dialog.findViewById(R.id.et_user)).setText("10001");
			((EditText) dialog.findViewById(R.id.et_pwd)).setText("secret");
			dialog.findViewById(R.id.btn_submit).performClick();
			Start.playPhone();
			assertEquals("", LoginInfoUtils.getUserId());
		}
	}

	@Test
	public void ignoredUpdatesPageClosesWhenNothingIsIgnored() throws Exception {
		Activity a = open("com.tencent.assistant.activity.UpdateIgnoreListActivity");
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.layout_container)).getChildCount());
		assertTrue(a.isFinishing());
	}

	@Test
	public void topicListListsTheTopicsOfTheData() throws Exception {
		Start.servers();
		Activity a = open("com.tencent.assistant.activity.SpecailTopicActivity");
		View list = a.findViewById(R.id.topic_list);
		for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		assertTrue(Start.texts(a), Start.texts(a).contains("记事"));
		// a topic's row opens its detail, which lists the topic's apps
		View row = com.drarivik.ShouJiKong.AndroidDaemon.ui.ScreenJobsTest.find(list, "记事");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		final Activity detail = Start.launch(shadowOf(a.getApplication()).getNextStartedActivity());
		AppDetailScreenTest.waitFor(() -> Start.texts(detail).contains("Note Scanner") && Start.texts(detail).contains("Notepad"));
	}

	@Test
	public void topicAppListShowsHowOftenEachAppWasDownloaded() throws Exception {
		Start.servers();
		final Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.SpecialActivity", null, null,
				"com.tencent.assistant.TOPICID=1,com.tencent.assistant.TOPICNAME=notes"));
		AppDetailScreenTest.waitFor(() -> Start.texts(a).contains("Notepad"));
		// the data's Notepad was downloaded 9500 times
		assertTrue(Start.texts(a), Start.texts(a).contains("9500"));
	}

	@Test
	public void shortcutOpensTheInstalledAppElseItsDetailPage() throws Exception {
		Activity a = Start.launch(Start.intent("com.tencent.assistant.activity.ShortCutActivity", null, null, "pkgName=com.example.clock"));
		assertTrue(a.isFinishing());
		Intent detail = null;
		for (int i = 0; i < 100 && detail == null; i++) {
			Thread.sleep(20);
			detail = shadowOf(a.getApplication()).getNextStartedActivity();
		}
		Start.servers();
		final Activity opened = Start.launch(detail);
		AppDetailScreenTest.waitFor(() -> "Night Clock".contentEquals(((android.widget.TextView) opened.findViewById(R.id.soft_name_txt)).getText()));
		android.content.ComponentName main = new android.content.ComponentName("com.example.here", "com.example.here.Main");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, filter);
		com.tencent.assistant.localres.LocalResManager.getInstance().refresh();
		Start.launch(Start.intent("com.tencent.assistant.activity.ShortCutActivity", null, null, "pkgName=com.example.here"));
		Intent open = null;
		for (int i = 0; i < 100 && (open == null || open.getComponent().getClassName().endsWith("ShortCutActivity")); i++) {
			Thread.sleep(20);
			open = shadowOf(a.getApplication()).getNextStartedActivity();
		}
		assertEquals("com.example.here.Main", open.getComponent().getClassName());
	}

	@Test
	public void groupListShowsTheSubCatalogsWithTheirApps() throws Exception {
		Start.servers();
		Intent intent = Start.intent("com.tencent.assistant.activity.GroupListActivity", null, null, null);
		intent.putExtra("com.tencent.assistant.APP_GROUP_TYPE", 2);
		final GroupListActivity a = (GroupListActivity) Start.launch(intent);
		assertTrue(Start.texts(a).contains(a.getString(R.string.hot)));
		AppDetailScreenTest.waitFor(() -> a.adapter.getGroupCount() == 4);
		View row = a.adapter.getChildView(0, 0, true, null, a.groupListView);
		assertEquals("Notepad", ((android.widget.TextView) row.findViewById(R.id.app_name_txt)).getText().toString());
	}

	@Test
	public void categoryDetailShowsItsTabsAndTheRankingPageErrorWithoutTheServer() throws Exception {
		Intent intent = Start.intent("com.tencent.assistant.activity.GameTabCategoryDetailAcitivity", null, null, null);
		intent.putExtra("com.tencent.assistant.CATATORY_ID", 12L);
		intent.putExtra("com.tencent.assistant.CATATORY_TAB", 0);
		intent.putExtra("activityTitleName", "puzzle");
		GameTabCategoryDetailAcitivity a = (GameTabCategoryDetailAcitivity) Start.launch(intent);
		assertTrue(Start.texts(a).contains("puzzle"));
		assertTrue(Start.texts(a).contains(a.getString(R.string.ranking)));
		assertEquals(20060302, a.getPageId());
		View ranking = a.pageViews.get(0);
		View error = ranking.findViewById(R.id.error_page);
		for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, ranking.findViewById(R.id.applist).getVisibility());
	}

	@Test
	public void categoryPageListsItsCategoriesAndShowsItsErrorWithoutTheServer() throws Exception {
		Activity a = open("com.tencent.assistant.activity.AboutActivity");
		com.tencent.assistant.component.CategoryListPage page = new com.tencent.assistant.component.CategoryListPage(a);
		com.tencent.assistant.protocol.jce.AppCategory tools = new com.tencent.assistant.protocol.jce.AppCategory();
		tools.categoryName = "Tools";
		tools.description = "handy things";
		com.tencent.assistant.adapter.AppCategoryListAdapter adapter = new com.tencent.assistant.adapter.AppCategoryListAdapter(a, page,
				com.tencent.assistant.adapter.AppCategoryListAdapter.CategoryType.CATEGORYTYPEGAME, new ArrayList<Object>(Arrays.asList(tools)), 0);
		page.setAdapter(adapter);
		page.setScrollListener(new com.tencent.assistant.component.invalidater.ViewPageScrollListener());
		View row = adapter.getView(0, null, page);
		assertEquals("Tools", ((android.widget.TextView) row.findViewById(R.id.category_name_txt_l)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_r).getVisibility());
		adapter.updateCategories(null, new ArrayList<Object>());
		page.loadData();
		View error = page.findViewById(R.id.error_page);
		for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
	}

	@Test
	public void classicRankingPageShowsItsLoadedAppsAndItsErrorWithoutTheServer() throws Exception {
		Activity a = open("com.tencent.assistant.activity.AboutActivity");
		com.tencent.assistant.module.AppModel model = new com.tencent.assistant.module.AppModel(0L, 5, (short) 20);
		com.tencent.assistant.component.RankClassicListPage page = new com.tencent.assistant.component.RankClassicListPage(a,
				com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode.PULL_FROM_END, model);
		com.tencent.assistant.adapter.RankClassicListAdapter adapter = new com.tencent.assistant.adapter.RankClassicListAdapter(a, page, model.getAppList());
		page.setAdapter(adapter);
		page.setScrollListener(new com.tencent.assistant.component.invalidater.ViewPageScrollListener());
		com.tencent.assistant.model.SimpleAppModel app = new com.tencent.assistant.model.SimpleAppModel();
		app.name = "Solitaire";
		model.getAppList().getAppList().add(app);
		View row = adapter.getView(0, null, page);
		assertEquals("Solitaire", ((android.widget.TextView) row.findViewById(R.id.app_name_txt)).getText().toString());
		model.getAppList().getAppList().clear();
		page.refresh();
		View error = page.findViewById(R.id.error_page);
		for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
	}

	@Test
	public void recommendedRankingPageShowsItsErrorWithoutTheServer() throws Exception {
		Activity a = open("com.tencent.assistant.activity.AboutActivity");
		com.tencent.assistant.component.RankRecommendListPage page = new com.tencent.assistant.component.RankRecommendListPage(a,
				new com.tencent.assistant.module.GroupListModel());
		page.setAdapter(new com.tencent.assistant.adapter.RecommendExpandableAdapter(a, page, 2002));
		page.setScrollListener(new com.tencent.assistant.component.invalidater.ViewPageScrollListener());
		page.setPage(0);
		View error = page.findViewById(R.id.error_page);
		for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
	}

	@Test
	public void assistantTabShowsItsEntriesAndOpensTheSettings() throws Exception {
		Activity a = open("com.tencent.assistant.activity.AssistantTabActivity");
		assertTrue(Start.texts(a).contains(a.getString(R.string.hint_login)));
		GridView grid = (GridView) a.findViewById(R.id.sliding_frame_layout);
		assertEquals(4, grid.getAdapter().getCount());
		View settings = grid.getAdapter().getView(1, null, grid);
		assertEquals(a.getString(R.string.setting), ((android.widget.TextView) settings.findViewById(R.id.item_title)).getText().toString());
		settings.findViewById(R.id.item_layout).performClick();
		assertEquals("com.tencent.assistant.activity.SettingActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void treasureBoxOffersTheFinishedAutoDownloads() throws Exception {
		File apk = File.createTempFile("chess", ".apk");
		DownloadTask2 task = new DownloadTask2("com.example.chess", 3);
		task.appName = "Chess Club";
		task.uiType = com.tencent.assistant.download.SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD;
		task.downloadState = com.tencent.assistant.download.SimpleDownloadInfo.DownloadState.SUCC;
		task.filePath = apk.getAbsolutePath();
		DownloadManager2.getInstance().addTask(task);
		open("com.tencent.assistant.activity.AppTreasureBoxActivity");
		Start.playPhone();
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		assertEquals("Chess Club", ((android.widget.TextView) box.findViewById(R.id.title_below)).getText().toString());
		assertEquals(box.getContext().getString(R.string.app_treasure_box_title_txt),
				((android.widget.TextView) box.findViewById(R.id.title_title)).getText().toString());
	}

	@Test
	public void treasureBoxCoverSwipedAcrossUncoversItsPackage() throws Exception {
		DownloadTask2 task = new DownloadTask2("com.example.chess", 3);
		task.appName = "Chess Club";
		task.uiType = com.tencent.assistant.download.SimpleDownloadInfo.UIType.WISE_NEW_DOWNLOAD;
		task.downloadState = com.tencent.assistant.download.SimpleDownloadInfo.DownloadState.SUCC;
		task.filePath = File.createTempFile("chess", ".apk").getAbsolutePath();
		DownloadManager2.getInstance().addTask(task);
		open("com.tencent.assistant.activity.AppTreasureBoxActivity");
		Start.playPhone();
		Dialog box = ShadowDialog.getLatestDialog();
		View cover = box.findViewById(R.id.above_item);
		int[] at = new int[2];
		cover.getLocationInWindow(at);
		float y = at[1] + cover.getHeight() / 2f;
		// a finger drawn from the cover's left edge to its right edge in one move
		float[] xs = {at[0] + 10, at[0] + cover.getWidth() - 10, at[0] + cover.getWidth() - 10};
		int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0);
			box.getWindow().getDecorView().dispatchTouchEvent(event);
			event.recycle();
		}
		assertEquals(View.GONE, cover.getVisibility());
	}

	@Test
	public void topicDetailTitlesItsTopicAndShowsTheErrorPageWhenTheServerCannotBeReached() throws Exception {
		Intent intent = Start.intent("com.tencent.assistant.activity.SpecailTopicDetailActivity", null, null, null);
		intent.putExtra("com.tencent.assistant.TOPICID", "5");
		intent.putExtra("com.tencent.assistant.TOPICNAME", "games of the week");
		Activity a = Start.launch(intent);
		assertTrue(Start.texts(a).contains("games of the week"));
		View error = a.findViewById(R.id.topic_network_error);
		for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.topic_list).getVisibility());
	}

	@Test
	public void rubbishCleanupWithoutThePhoneManagerOffersToInstallIt() throws Exception {
		Activity clean = open("com.tencent.assistant.activity.MobileRubbishClearActivity");
		Start.playPhone();
		assertTrue(clean.isFinishing());
		Intent next = shadowOf(clean).getNextStartedActivity();
		assertEquals("com.tencent.assistant.activity.MobileManagerInstallActivity", next.getComponent().getClassName());
		Activity install = Start.launch(next);
		Start.playPhone();
		assertEquals(View.VISIBLE, install.findViewById(R.id.layout_main).getVisibility());
		assertEquals(View.VISIBLE, install.findViewById(R.id.btn_download).getVisibility());
		assertEquals(View.GONE, install.findViewById(R.id.btn_installed).getVisibility());
		assertEquals(View.GONE, install.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void topicAndCategoryAppListsShowTheirAppsAndTheErrorPageWithoutTheServer() throws Exception {
		Intent topic = Start.intent("com.tencent.assistant.activity.SpecialActivity", null, null, null);
		topic.putExtra("com.tencent.assistant.TOPICID", "9");
		topic.putExtra("com.tencent.assistant.TOPICNAME", "tools");
		SpecialActivity special = (SpecialActivity) Start.launch(topic);
		assertTrue(Start.texts(special).contains("tools"));
		Intent category = Start.intent("com.tencent.assistant.activity.TencentAppListActivity", null, null, null);
		category.putExtra("activityTitleName", "office");
		TencentAppListActivity list = (TencentAppListActivity) Start.launch(category);
		View error = list.findViewById(R.id.error_page);
		for (int i = 0; i < 200 && (error.getVisibility() != View.VISIBLE || special.findViewById(R.id.error_page).getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.VISIBLE, special.findViewById(R.id.error_page).getVisibility());
		com.tencent.assistant.model.SimpleAppModel app = new com.tencent.assistant.model.SimpleAppModel();
		app.name = "Word Pad";
		app.packageName = "com.example.wordpad";
		app.apkSize = 2048;
		list.adapter.setData(true, new ArrayList<Object>(Arrays.asList(app)));
		list.showListView();
		View root = list.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertTrue(Start.texts(list).contains("Word Pad"));
		assertTrue(Start.texts(list).contains(list.getString(R.string.appbutton_download)));
	}

	@Test
	public void browserLoadsItsPageAndAnswersJsOnlyForItsOwnPages() throws Exception {
		String page = "http://127.0.0.1:9/page.html";
		Intent intent = Start.intent("com.tencent.assistant.activity.BrowserActivity", null, null, null);
		intent.putExtra("com.tencent.assistant.BROWSER_URL", page);
		BrowserActivity a = (BrowserActivity) Start.launch(intent);
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webview_container)).getChildAt(0);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertNotNull(a.findViewById(R.id.browser_footer_view));
		a.jsBridge.loadAuthorization(page);
		a.jsBridge.invoke("jsb://getVersion/1/cb");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"data\":\"2\""));
		a.jsBridge.loadAuthorization("http://pages.example/x.html");
		a.jsBridge.invoke("jsb://getVersion/2/cb");
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"code\":-5"));
	}

	@Test
	public void installedAppsAreGroupedAndAnUninstallShowsAsPending() throws Exception {
		android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
		app.packageName = "com.example.notes";
		app.versionName = "1.2";
		app.firstInstallTime = app.lastUpdateTime = System.currentTimeMillis();
		app.applicationInfo = new android.content.pm.ApplicationInfo();
		app.applicationInfo.packageName = "com.example.notes";
		app.applicationInfo.nonLocalizedLabel = "Notes";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		com.tencent.assistant.localres.LocalResManager.getInstance().refresh();
		Intent intent = Start.intent("com.tencent.assistant.activity.InstalledAppManagerActivity", null, null, null);
		InstalledAppManagerActivity a = (InstalledAppManagerActivity) Start.launch(intent);
		Start.playPhone();
		assertEquals(a.appAdapter.getGroupTitle(0), ((android.widget.TextView) a.findViewById(R.id.group_title)).getText().toString());
		assertEquals(1, a.appAdapter.getChildrenCount(0));
		assertEquals("Notes", ((com.tencent.assistant.model.SimpleAppModel) a.appAdapter.getChild(0, 0)).name);
		assertNotNull(a.findViewById(R.id.storage_info_view));
		InstallUninstallHelper.TaskBean task = new InstallUninstallHelper.TaskBean(0, -1, "com.example.notes");
		AstApp.getInstance().getEventHandler().obtainMessage(1025, task).sendToTarget();
		Start.playPhone();
		View row = a.appAdapter.getChildView(0, 0, true, null, (ViewGroup) a.findViewById(R.id.group_list));
		assertFalse(row.findViewById(R.id.uninstall_btn).isEnabled());
	}

	@Test
	public void helpPageShowsTheFeedbackFooterThatOpensTheFeedbackPage() throws Exception {
		Intent intent = Start.intent("com.tencent.assistant.activity.HelperFAQActivity", null, null, null);
		intent.putExtra("com.tencent.assistant.BROWSER_URL", "http://127.0.0.1:9/faq.html");
		HelperFAQActivity a = (HelperFAQActivity) Start.launch(intent);
		assertEquals(View.GONE, a.findViewById(R.id.browser_footer_view).getVisibility());
		assertTrue(Start.texts(a).contains(a.getString(R.string.help_feedback)));
		a.footView.performClick();
		assertEquals(HelperFeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void treasureBoxCellsShowTheAutoDownloadsAndTellTheirButtons() throws Exception {
		Activity a = open("com.tencent.assistant.activity.AboutActivity");
		View page = android.view.LayoutInflater.from(a).inflate(R.layout.treasure_box_inner_page, null);
		com.tencent.assistant.component.treasurebox.AppTreasureBoxView box = (com.tencent.assistant.component.treasurebox.AppTreasureBoxView) page.findViewById(R.id.box);
		com.tencent.assistant.model.TreasureBoxItem item = new com.tencent.assistant.model.TreasureBoxItem();
		item.info = new com.tencent.assistant.protocol.jce.AutoDownloadInfo();
		item.info.name = "Chess Club";
		item.info.packageName = "com.example.chess";
		final int[] clicked = {-1, -1};
		box.bindCells(new ArrayList<Object>(Arrays.asList(item)), new com.tencent.assistant.component.treasurebox.AppTreasureBoxCell.AppTreasureBoxItemClickListener() {
			public void onCellExposed(int cellIndex) {
			}

			public void onExitRequested() {
			}

			public void onOpenBtnClick(int cellIndex, int seqNoInCell) {
				clicked[0] = cellIndex;
				clicked[1] = seqNoInCell;
			}
		});
		assertEquals("Chess Club", ((android.widget.TextView) box.findViewById(R.id.title_below)).getText().toString());
		assertEquals(a.getString(R.string.app_treasure_box_btn_install_txt), ((android.widget.TextView) box.findViewById(R.id.btn_below)).getText().toString());
		box.findViewById(R.id.btn_below).performClick();
		assertEquals(0, clicked[0]);
		assertEquals(1, clicked[1]);
	}

	@Test
	public void collectionClosesWhileNobodyIsSignedIn() throws Exception {
		Activity a = open("com.tencent.assistant.collection.CollectionListActivity");
		assertTrue(Start.texts(a).contains(a.getString(R.string.my_app_collection)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void apkManagerFindsThePackageFilesAndDeletesTheTickedOnes() throws Exception {
		File apk = new File(com.tencent.assistant.utils.FileUtil.getAPKDir(), "copy.apk");
		java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		ApkMgrActivity a = (ApkMgrActivity) open("com.tencent.assistant.activity.ApkMgrActivity");
		for (int i = 0; i < 100 && a.localResManager.isScanning(); i++) {
			Thread.sleep(50);
		}
		Start.playPhone();
		assertEquals(View.VISIBLE, a.resultListView.getVisibility());
		assertEquals(1, a.resultListView.adapter.getGroupCount());
		assertEquals(apk.getAbsolutePath(), a.resultListView.getItemKey(0, 0));
		a.handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
		Start.playPhone();
		a.footerView.performClick();
		Start.playPhone();
		assertFalse(apk.exists());
		assertEquals(View.GONE, a.resultListView.getVisibility());
	}

	@Test
	public void guessYouLikeOffersTheSignInAndListsTheMostDownloadedApps() throws Exception {
		Start.servers();
		final Activity a = open("com.tencent.assistant.guessfavor.GuessFavorActivity");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_login).getVisibility());
		// the four most downloaded; while nobody is signed in, the row before the last stays hidden
		AppDetailScreenTest.waitFor(() -> Start.texts(a).contains("Block Puzzle"));
		String texts = Start.texts(a);
		assertTrue(texts, texts.contains("Notepad") && texts.contains("Night Clock") && !texts.contains("Note Scanner"));
	}

	@Test
	public void selfUpdateDialogShowsTheOfferedVersionOnlyWhenOneIsOffered() throws Exception {
		com.tencent.assistant.manager.SelfUpdateManager manager = com.tencent.assistant.manager.SelfUpdateManager.getInstance();
		manager.setUpdateInfo(null);
		assertTrue(open("com.tencent.assistant.activity.SelfUpdateActivity").isFinishing());
		com.tencent.assistant.manager.SelfUpdateManager.SelfUpdateInfo info = new com.tencent.assistant.manager.SelfUpdateManager.SelfUpdateInfo();
		info.versionName = "9.9";
		info.versionCode = 999;
		info.fileSize = 2 * 1024 * 1024;
		info.newFeature = "faster lists";
		manager.setUpdateInfo(info);
		Activity a = open("com.tencent.assistant.activity.SelfUpdateActivity");
		assertFalse(a.isFinishing());
		assertTrue(Start.texts(a).contains("9.9"));
		assertTrue(Start.texts(a).contains("faster lists"));
		a.findViewById(R.id.btn_ignore).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateListShowsTheOfferedUpdatesAndItsUpdateAllBar() throws Exception {
		com.tencent.assistant.protocol.jce.AppUpdateInfo update = new com.tencent.assistant.protocol.jce.AppUpdateInfo();
		update.packageName = "com.example.maps";
		update.appName = "Maps";
		update.versionName = "2.0";
		update.versionCode = 20;
		update.fileSize = 3 * 1024 * 1024;
		update.downloadUrl = "http://cdn.example/apk/102.apk";
		java.util.Map<Integer, ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo>> map = new java.util.HashMap<Integer, ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo>>();
		map.put(1, new ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo>(Arrays.asList(update)));
		com.tencent.assistant.manager.AppManager.getInstance().saveUpdateMap(map);
		java.lang.reflect.Method load = com.tencent.assistant.module.update.AppUpdateEngine.class.getDeclaredMethod("loadCachedUpdates");
		load.setAccessible(true);
		load.invoke(com.tencent.assistant.module.update.AppUpdateEngine.getInstance());
		Activity a = open("com.tencent.assistant.activity.UpdateListActivity");
		Start.playPhone();
		assertEquals(View.GONE, a.findViewById(R.id.error_page).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.sizeLayout).getVisibility());
		com.tencent.assistant.component.UpdateListView list = (com.tencent.assistant.component.UpdateListView) ((ViewGroup) a.findViewById(R.id.layout_container)).getChildAt(0);
		assertEquals(1, list.adapter.getAppList().size());
		assertEquals("Maps", list.adapter.getAppList().get(0).name);
	}

	@Test
	public void updateListFollowsTheUpdatesAfterThePhonePausedAndResumedIt() throws Exception {
		ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo> updates = new ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo>();
		for (String name : new String[] {"Notes", "Clock"}) {
			com.tencent.assistant.protocol.jce.AppUpdateInfo update = new com.tencent.assistant.protocol.jce.AppUpdateInfo();
			update.packageName = "com.example." + name.toLowerCase();
			update.appName = name;
			update.versionName = "2.0";
			update.versionCode = 20;
			updates.add(update);
		}
		java.util.Map<Integer, ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo>> map = new java.util.HashMap<Integer, ArrayList<com.tencent.assistant.protocol.jce.AppUpdateInfo>>();
		map.put(1, updates);
		com.tencent.assistant.manager.AppManager.getInstance().saveUpdateMap(map);
		java.lang.reflect.Method load = com.tencent.assistant.module.update.AppUpdateEngine.class.getDeclaredMethod("loadCachedUpdates");
		load.setAccessible(true);
		load.invoke(com.tencent.assistant.module.update.AppUpdateEngine.getInstance());
		org.robolectric.android.controller.ActivityController<UpdateListActivity> screen = org.robolectric.Robolectric.buildActivity(UpdateListActivity.class,
				Start.intent("com.tencent.assistant.activity.UpdateListActivity", null, null, null)).setup();
		Start.playPhone();
		com.tencent.assistant.component.UpdateListView list = (com.tencent.assistant.component.UpdateListView) ((ViewGroup) screen.get().findViewById(R.id.layout_container)).getChildAt(0);
		assertEquals(2, list.adapter.getAppList().size());
		// the user leaves the screen and comes back, then ignores the update of Notes: the list drops it
		screen.pause().stop().restart().start().resume();
		com.tencent.assistant.model.SimpleAppModel notes = list.adapter.getAppList().get(0).name.equals("Notes") ? list.adapter.getAppList().get(0) : list.adapter.getAppList().get(1);
		assertTrue(com.tencent.assistant.module.update.AppUpdateEngine.getInstance().ignoreApp(notes));
		Start.playPhone();
		assertEquals(1, list.adapter.getAppList().size());
		assertEquals("Clock", list.adapter.getAppList().get(0).name);
	}

	@Test
	public void installQueueHandsAGoodPackageToTheInstallerAndWarnsOfABrokenOne() throws Exception {
		Activity screen = open("com.tencent.assistant.activity.ApkMgrActivity");
		File good = new File(com.tencent.assistant.utils.FileUtil.getAPKDir(), "good.apk");
		java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), good.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		InstallUninstallHelper.getInstance().install(good.getAbsolutePath(), "com.example.good", "Good", 1, "1", good.length(), good.getAbsolutePath(), null, false);
		Intent installer = null;
		for (int i = 0; i < 100 && installer == null; i++) {
			Thread.sleep(20);
			installer = shadowOf(screen.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File broken = new File(com.tencent.assistant.utils.FileUtil.getAPKDir(), "broken.apk");
		java.nio.file.Files.write(broken.toPath(), "not a package".getBytes());
		InstallUninstallHelper.getInstance().install(broken.getAbsolutePath(), "com.example.broken", "Broken", 1, "1", broken.length(), broken.getAbsolutePath(), null, false);
		Dialog warning = null;
		for (int i = 0; i < 100 && warning == null; i++) {
			Thread.sleep(20);
			Start.playPhone();
			warning = ShadowDialog.getLatestDialog();
		}
		assertTrue(warning.isShowing());
		assertEquals(screen.getString(R.string.dialog_content_check_apk_broken),
				((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString());
		((android.app.AlertDialog) warning).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.playPhone();
		assertNull(shadowOf(screen.getApplication()).getNextStartedActivity());
	}

	@Test
	public void appDetailShowsItsAppAndTabsAndTheErrorPageWhenTheServerCannotBeReached() throws Exception {
		com.tencent.assistant.model.SimpleAppModel app = new com.tencent.assistant.model.SimpleAppModel();
		app.appId = 9;
		app.packageName = "com.example.nine";
		app.name = "nine";
		Intent intent = Start.intent("com.tencent.assistant.activity.AppDetailActivity", null, null, null);
		intent.putExtra("simpleModeInfo", app);
		Activity a = Start.launch(intent);
		assertTrue(Start.texts(a).contains(a.getString(R.string.detail_title)));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.tab_view)).getChildAt(0) instanceof ViewGroup
				? ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_view)).getChildAt(0)).getChildCount() : 0);
		// The screen's own error page is the last child of its root (the comments tab holds another).
		ViewGroup root = (ViewGroup) a.findViewById(R.id.appdetail_container).getParent();
		View error = root.getChildAt(root.getChildCount() - 1);
		assertEquals(R.id.error_page, error.getId());
		for (int i = 0; i < 400 && error.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertEquals(View.VISIBLE, error.getVisibility());
	}
}
