package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** More screen jobs as a user drives them, from the start, on what the market stand-in computes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ScreenJobsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Start.servers();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void leaveTheApp() throws Exception {
		PushService.getInstance(app).stopConnection();
		ReflectionHelpers.setStaticField(PushService.class, "instance", null);
		ReflectionHelpers.setStaticField(com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager.class, "instance", null);
		ReflectionHelpers.setStaticField(Class.forName("com.drarivik.common.kinfoc.InfocClient"), "instance", null);
		// and its own navigator, whose screens are the ones of that test
		ReflectionHelpers.setStaticField(ActivityNavigator.class, "instance", null);
	}

	/** Download task list: a download started on the detail page is paused, resumed and deleted; back asks first. */
	@Test
	public void downloadTasksPauseResumeDeleteAndBackAsks() throws Exception {
		Activity detail = openDetail("com.example.racer", "Road Racer");
		detail.findViewById(R.id.detail_download_button).performClick();
		Start.playPhone();
		// on mobile data the app asks first, till the user has said yes once
		Dialog mobile = ShadowDialog.getLatestDialog();
		if (mobile != null && mobile.isShowing()) {
			mobile.findViewById(R.id.common_two_buttons_dialog_ok).performClick();
		}
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		Activity manager = main.getLocalActivityManager().getCurrentActivity();
		shown = main;
		manager.findViewById(R.id.download_managelayout_tab_tablayout_tab2_layout).performClick();
		String pause = app.getString(R.string.download_pin);
		waitFor(() -> find(main.getWindow().getDecorView(), pause) != null);
		click(main.getWindow().getDecorView(), pause);
		String resume = app.getString(R.string.app_download_start);
		waitFor(() -> find(main.getWindow().getDecorView(), resume) != null);
		click(main.getWindow().getDecorView(), resume);
		waitFor(() -> find(main.getWindow().getDecorView(), pause) != null);

		// back hides the new user's guide first, and leaves the manager for the first tab when a
		// notification opened it; then it asks
		Dialog ask = null;
		for (int i = 0; i < 3 && (ask == null || !ask.isShowing()); i++) {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ask = ShadowDialog.getLatestDialog();
		}
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.exit_confirm_button_cancle).performClick();
		assertTrue(!main.isFinishing());

		main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		manager.findViewById(R.id.download_managelayout_tab_tablayout_tab2_layout).performClick();
		waitFor(() -> find(main.getWindow().getDecorView(), "Road Racer") != null);
		View row = (View) find(main.getWindow().getDecorView(), "Road Racer").getParent();
		row.findViewById(R.id.app_download_item_header).performClick();
		row.findViewById(R.id.detail_layout).performClick();
		waitFor(() -> !Start.texts(main).contains("Road Racer"));
	}

	/** Uninstall list: the user's apps sorted by name, then by size, and the chosen ones uninstalled. */
	@Test
	public void uninstallListSortsAndUninstallsTheChosenApps() throws Exception {
		install("com.example.alpha", "Alpha Notes", 1000);
		install("com.example.zeta", "Zeta Maps", 90000);
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		Activity manager = main.getLocalActivityManager().getCurrentActivity();
		shown = main;
		View third = manager.findViewById(R.id.download_managelayout_tab_tablayout_tab3_layout);
		third.performClick();
		waitFor(() -> Start.texts(main).contains("Zeta Maps"));
		String texts = Start.texts(main);
		assertTrue(texts, texts.indexOf("Alpha Notes") < texts.indexOf("Zeta Maps"));
		third.performClick(); // a second tap opens the sort menu
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		click(menu, app.getString(R.string.uninstall_sort_size));
		texts = Start.texts(main);
		assertTrue(texts, texts.indexOf("Zeta Maps") < texts.indexOf("Alpha Notes"));

		((View) find(main.getWindow().getDecorView(), "Zeta Maps").getParent()).findViewById(R.id.apps_item_check).performClick();
		manager.findViewById(R.id.uninstall_uninstall_button).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.common_two_buttons_dialog_ok).performClick();
		Start.playPhone();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.zeta", uninstall.getDataString());
	}

	/**
	 * Side menu: with no PC the first item opens the scanner (help beside it); a code naming a PC that
	 * does not answer is told (no PC on the network) and, that closed, the next code read goes to the
	 * pairing code, which reaches a PC on loopback and opens the connection status. The second
	 * item is the feedback (draft kept, sent to the statistics server), the third the settings, the
	 * fourth the detail of app 10720.
	 */
	@Test
	public void sideMenuScannerFeedbackSettingsAndFourthItem() throws Exception {
		// the phone is on Wi-Fi, as a pairing needs
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		View menu = openMenu(main);
		menu.findViewById(R.id.menu_settings_button).performClick();
		Start.playPhone();
		Activity capture = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.CaptureActivity"));
		capture.findViewById(R.id.container_help).performClick();
		Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.ShowHelperActivity"));
		// the camera is the phone's: its surface comes up, then a frame shows a code naming a port
		// where nothing listens
		java.net.ServerSocket pc = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		int silent = pc.getLocalPort();
		pc.close();
		((android.view.SurfaceHolder.Callback) capture).surfaceCreated(((android.view.SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		showToCamera("127.0.0.1|" + silent);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog noPc = ShadowDialog.getLatestDialog();
		assertNotNull(find(noPc.getWindow().getDecorView(), app.getString(R.string.wifi_no_connect_pc_msg)));
		noPc.findViewById(R.id.iuiui_cancel_btn).performClick();
		Start.playPhone();
		// closed, the scanner reads the next frame: the PC on loopback
		pc = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		showToCamera("127.0.0.1|" + pc.getLocalPort());
		Intent status = null;
		for (long end = System.currentTimeMillis() + 20000; status == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			status = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("com.drarivik.IMicroService.ui.AndroidInfoActivity", status.getComponent().getClassName());
		// the pairing starts the PC-link service; that PC has left, so it is not run here
		assertEquals("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE", shadowOf(app).getNextStartedService().getAction());
		pc.setSoTimeout(20000);
		pc.accept().close();
		pc.close();
		// with no PC connected to the PC-link service the status page closes itself
		assertTrue(Start.launch(status).isFinishing());

		menu = openMenu(main);
		menu.findViewById(R.id.menu_change_update_button).performClick();
		Start.playPhone();
		Intent feedbackIntent = next("com.drarivik.ShouJiKong.AndroidDaemon.ui.feedback.FeedbackActivity");
		// written, then left: the phone destroys the screen
		org.robolectric.android.controller.ActivityController<? extends Activity> draft = org.robolectric.Robolectric.buildActivity(
				Class.forName(feedbackIntent.getComponent().getClassName()).asSubclass(Activity.class), feedbackIntent).setup();
		((android.widget.EditText) draft.get().findViewById(R.id.edittext)).setText("图标不清楚");
		draft.pause().stop().destroy();
		Activity feedback = Start.launch(feedbackIntent);
		assertEquals("图标不清楚", ((android.widget.EditText) feedback.findViewById(R.id.edittext)).getText().toString());
		((android.widget.EditText) feedback.findViewById(R.id.edittext2)).setText("qq 10001");
		feedback.findViewById(R.id.submit_bt).performClick();
		com.drarivik.stubs.server.MarketServer server = Start.servers();
		waitFor(() -> server.reports().stream().anyMatch(row -> row.table.equals("mobile_m_feedback") && row.text.contains("10001")));

		openMenu(main).findViewById(R.id.menu_about_button).performClick();
		Start.playPhone();
		Start.launch(next("com.tencent.assistant.activity.SettingActivity"));

		openMenu(main).findViewById(R.id.menu_version_update_button_label).performClick();
		Start.playPhone();
		Intent detail = next("com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailActivity");
		assertEquals(10720, ((com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailParam) detail.getSerializableExtra("SerializableParam")).getAppId());
	}

	/**
	 * Links and notifications: an appstore:// list link opens the shopping list; the market's pushes
	 * open their pages (pushed app list, pushed web page, app detail); a download notification
	 * opens the app manager.
	 */
	@Test
	public void linksAndNotificationsOpenTheirPages() throws Exception {
		String link = "appstore://www.appstore.example?dataPath=http://api.example/app/api/cdn/topic-apps.json?catalog=2&title="
				+ java.net.URLEncoder.encode("热门游戏", "UTF-8");
		Start.launch(Start.intent(null, Intent.ACTION_VIEW, link, null));
		Activity shopping = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.ShoppingAppListActivity"));
		shown = shopping;
		waitFor(() -> Start.texts(shopping).contains("热门游戏") && Start.texts(shopping).contains("Road Racer"));
		// the lottery page, as the list's promotion button opens it; a shake (the phone's sensor) draws
		ActivityNavigator.getInstance().openPage(24, 1, null, null, shopping);
		Activity lottery = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.ui.push.ActiveTemplateAct"));
		assertEquals(View.GONE, lottery.findViewById(R.id.active_result_layout).getVisibility());
		((com.drarivik.ShouJiKong.AndroidDaemon.logic.push.ShakeListener) lottery).onShake();
		shown = lottery;
		waitFor(() -> Start.texts(lottery).contains("很遗憾，这次没有中奖"));
		assertEquals("很遗憾，这次没有中奖\n关闭\n", Start.texts(lottery).substring(Start.texts(lottery).indexOf("很遗憾")));
		// a download of one of the promotion's apps, as its result reaches the award queue, gives a
		// chance; the next draw wins the prize, and the winner's phone number is taken
		com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean racer = new com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean();
		racer.setId(202);
		racer.setName("Road Racer");
		com.drarivik.ShouJiKong.AndroidDaemon.logic.push.AwardManager.getInstance().addLast(racer, app);
		waitFor(() -> com.drarivik.ShouJiKong.AndroidDaemon.logic.push.AwardManager.loadAwardCount() == 1);
		// the list, open again, runs till the promotion's end: its button offers the draw
		Start.launch(Start.intent(null, Intent.ACTION_VIEW, link, null));
		Activity again = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.ShoppingAppListActivity"));
		shown = again;
		waitFor(() -> Start.texts(again).contains("Road Racer") && again.findViewById(R.id.btn_apptopten_promo).getVisibility() == View.VISIBLE);
		assertEquals("你还有 1 次抽奖机会", ((TextView) again.findViewById(R.id.btn_apptopten_promo)).getText().toString());
		again.findViewById(R.id.btn_apptopten_promo).performClick();
		Activity draw = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.ui.push.ActiveTemplateAct"));
		((com.drarivik.ShouJiKong.AndroidDaemon.logic.push.ShakeListener) draw).onShake();
		shown = draw;
		waitFor(() -> Start.texts(draw).contains("恭喜中奖：游戏手柄"));
		assertTrue(Start.texts(draw), Start.texts(draw).endsWith("留下手机号，手柄寄给你\n开始领取\n提交\n取消\n"));
		((android.widget.EditText) draw.findViewById(R.id.mobile_input)).setText("13800000000");
		draw.findViewById(R.id.active_input_submit).performClick();
		waitFor(() -> draw.findViewById(R.id.active_success_panel).getVisibility() == View.VISIBLE);
		assertTrue(Start.texts(draw), Start.texts(draw).endsWith("留下手机号，手柄寄给你\n13800000000\n留下手机号，手柄寄给你\n"));

		// the market's pushes (an app, a list), both in one answer of the long poll, as their
		// notifications open them; a pushed web page as its notification's extras open it
		PushService.getInstance(app).startConnection();
		android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() >= 2);
		java.util.List<Intent> taps = new java.util.ArrayList<Intent>();
		for (android.app.Notification notification : shadowOf(notifications).getAllNotifications()) {
			taps.add(shadowOf(notification.contentIntent).getSavedIntent());
		}
		java.util.HashMap<String, String> web = new java.util.HashMap<String, String>();
		web.put("title", "夏日活动");
		web.put("pageUrl", "http://www.appstore.example/summer.html");
		taps.add(Start.intent(null, null, null, "from=PushNotification,createTime=0").putExtra("action", 10101).putExtra("webviewTemplate", web));
		java.util.Map<Integer, String[]> expected = new java.util.HashMap<Integer, String[]>();
		expected.put(10001, new String[] { "com.drarivik.ShouJiKong.AndroidDaemon.ui.push.PushListTemplateAct", "Block Puzzle" });
		expected.put(10101, new String[] { "com.drarivik.ShouJiKong.AndroidDaemon.ui.push.PushWebViewTemplateAct", "夏日活动" });
		expected.put(10201, new String[] { "com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailActivity", "Notepad" });
		for (Intent tap : taps) {
			String[] page = expected.remove(tap.getIntExtra("action", 0));
			Start.launch(tap);
			Activity pushed = Start.launch(next(page[0]));
			shown = pushed;
			waitFor(() -> Start.texts(pushed).contains(page[1]));
		}
		assertTrue(expected.keySet().toString(), expected.isEmpty());

		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, "from=DownloadingNotification"));
		assertEquals(3, main.getTabHost().getCurrentTab());

		// the exam plug-in's storage alert opens the exam page, which is handed the alert's intent
		Start.launch(Start.intent(null, null, null, "from=clearmaster").putExtra("notify_type", 15));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		Intent exam = next("com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.cleanmaster.CleanMasterComptLoadActivity");
		assertEquals(15, ((Intent) exam.getParcelableExtra("ParcelableParam")).getIntExtra("notify_type", 0));
	}

	/**
	 * First run on Wi-Fi opens the must-have list and offers the market's newer version of the app;
	 * the upgrade helper's "later" goes to the app manager; a self-update notification offers the
	 * new version.
	 */
	@Test
	public void mustHaveListUpgradeHelperAndSelfUpdateOffer() throws Exception {
		// a new process: no update check of an earlier start is still pending
		ReflectionHelpers.setStaticField(com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.UpgradeTaskController.class, "instance", null);
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.NeedListActivity", started[0].getComponent().getClassName());
		Activity needList = Start.launch(started[0]);
		shown = needList;
		waitFor(() -> Start.texts(needList).contains("Notepad") && Start.texts(needList).contains("一键安装（5）"));
		// none of the listed apps is installed: no row offers to open one
		assertTrue(Start.texts(needList), !Start.texts(needList).contains("打开"));
		// the start asked the update server too: its newer version is offered over the main screen
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && texts(shadowOf(app).getLatestPopupWindow().getContentView()).contains("3.3.0"));

		ActivityNavigator.getInstance().openPage(17, 1, null, null, main);
		Intent helperIntent = next("com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeHelperActivity");
		Activity helper = Start.launch(helperIntent);
		helper.findViewById(R.id.app_restore_later).performClick();
		((org.robolectric.shadows.ShadowActivity) org.robolectric.shadow.api.Shadow.extract(main)).receiveResult(helperIntent, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
		assertEquals(3, main.getTabHost().getCurrentTab());

		// the self-update notification carries the offer's version data
		android.os.Bundle verData = new android.os.Bundle();
		verData.putInt("versionCode", 99999999);
		verData.putString("versionName", "9.9");
		verData.putString("apkUrl", "http://update.example/apk/self.apk");
		Intent notified = Start.intent(null, null, null, "from=selfUpdNotification");
		notified.putExtra("verData", verData);
		Start.launch(notified);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		String texts = texts(popup);
		assertTrue(texts, texts.contains("9.9"));
	}

	/**
	 * Leaving the app puts the search shortcut on the desktop; it opens the search with the related
	 * words; a search is kept in the history, shown on the next visit and cleared; a download from
	 * the results offers the recommendation popup.
	 */
	@Test
	public void searchShortcutRelatedWordsHistoryAndRecommendationPopup() throws Exception {
		org.robolectric.android.controller.ActivityController<MainTabActivity> main = org.robolectric.Robolectric
				.buildActivity(MainTabActivity.class, Start.intent(null, null, null, null)).setup();
		Start.playPhone();
		main.pause().stop();
		Start.playPhone();
		Intent shortcut = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		assertEquals(app.getString(R.string.search_shortcut_name), String.valueOf(shortcut == null ? null
				: shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getExtras().get(Intent.EXTRA_SHORTCUT_NAME)));
		Activity search = Start.launch(shortcut);
		shown = search;
		waitFor(() -> Start.texts(search).contains("Road Racer"));
		((android.widget.EditText) search.findViewById(R.id.search_keyword)).setText("Note");
		search.findViewById(R.id.search_back_button).performClick();
		waitFor(() -> Start.texts(search).contains("共找到2个应用"));
		click(search.getWindow().getDecorView(), app.getString(R.string.app_action_download));
		Dialog mobile = ShadowDialog.getLatestDialog();
		if (mobile != null && mobile.isShowing()) {
			mobile.findViewById(R.id.common_two_buttons_dialog_ok).performClick();
		}
		Start.playPhone();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

		Activity again = Start.launch(shortcut);
		shown = again;
		again.findViewById(R.id.search_keyword).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitFor(() -> find(again.getWindow().getDecorView(), "Note") != null);
		((View) find(again.getWindow().getDecorView(), app.getString(R.string.search_clear_history)).getParent()).performClick();
		Start.playPhone();
		assertEquals(null, find(again.getWindow().getDecorView(), "Note"));
	}

	/**
	 * App detail screenshots open full screen; WeChat's answer to a share closes its callback screen.
	 */
	@Test
	public void screenshotsFullScreenAndWeChatCallback() throws Exception {
		Activity detail = openDetail("com.example.notepad", "Notepad");
		ViewGroup shots = (ViewGroup) detail.findViewById(R.id.detail_screenshot_container);
		assertEquals(2, shots.getChildCount());
		shots.getChildAt(1).performClick();
		Activity full = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppOriginalImageActivity"));
		ViewGroup pages = (ViewGroup) full.findViewById(R.id.navigationControl);
		assertEquals(2, pages.getChildCount());
		pages.getChildAt(1).performClick();
		assertTrue(full.isFinishing());

		Activity wx = Start.launch(Start.intent(".wxapi.WXEntryActivity", null, null, null));
		com.tencent.mm.sdk.modelmsg.SendMessageToWX.Resp cancelled = new com.tencent.mm.sdk.modelmsg.SendMessageToWX.Resp();
		cancelled.errCode = -2;
		((com.tencent.mm.sdk.openapi.IWXAPIEventHandler) wx).onResp(cancelled);
		assertTrue(wx.isFinishing());
	}

	/**
	 * A pushed promotion (10304) arrives over the open app: its notice shows as the push-record
	 * popup, and its notification opens the promotion's list.
	 */
	@Test
	public void pushedPromotionShowsItsNotice() throws Exception {
		Start.launch(Start.intent(null, null, null, null));
		pushRecord(10304, "夏日抽奖", 1, 1368432000003L, "{\"dataPath\":\"http://api.example/app/api/cdn/topic-apps.json?catalog=2\",\"parameters\":\"[\\\"page\\\",\\\"rows\\\"]\","
				+ "\"dialogTitle\":\"夏日抽奖\",\"dialogNotice\":\"摇一摇赢大奖\",\"isShowDialog\":true}");
		Start.playPhone();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice != null && notice.isShowing());
		String texts = texts(notice.getWindow().getDecorView());
		assertTrue(texts, texts.contains("摇一摇赢大奖"));
		// its notification opens the promotion's list
		android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.app.Notification pushed = shadowOf(notifications).getAllNotifications().stream()
				.filter(n -> "夏日抽奖".equals(String.valueOf(n.tickerText))).findFirst().get();
		Start.launch(shadowOf(pushed.contentIntent).getSavedIntent());
		Activity promotion = Start.launch(next("com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.ShoppingAppListActivity"));
		shown = promotion;
		waitFor(() -> Start.texts(promotion).contains("Road Racer"));
	}

	/**
	 * A pushed record, as the push connection reads it (its end time, no show time), stays listed when
	 * the feed loads the records again. The db plug-in keeps a first record of a type only with display
	 * type 0 or 2, and folds one into the record of its type already kept (the long poll's 10001).
	 */
	@Test
	public void pushedRecordStaysListedOnTheNextLoad() throws Exception {
		Activity first = Start.launch(Start.intent(null, null, null, null));
		waitFor(() -> Start.texts(first).contains("Night Clock"));
		pushRecord(10002, "秋季精选", 0, 1368432000005L, "{\"dataPath\":\"http://api.example/app/api/cdn/topic-apps.json?catalog=2\"}");
		Activity main = Start.launch(Start.intent(null, null, null, null));
		shown = main;
		waitFor(() -> Start.texts(main).contains("秋季精选"));
	}

	/**
	 * The upgrade summary in the feed, as the upgrade plug-in keeps it from its own thread: shown
	 * while there are upgrades, gone from the feed when a later check finds none.
	 */
	@Test
	public void upgradeSummaryLeavesTheFeedWhenNoUpgradeIsLeft() throws Exception {
		Activity main = Start.launch(Start.intent(null, null, null, null));
		shown = main;
		waitFor(() -> Start.texts(main).contains("Night Clock"));
		com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2 upgrades = com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2.getInstance();
		Thread found = new Thread(() -> upgrades.savePushInfo(2, "Notepad，Road Racer可升级", true));
		found.start();
		found.join();
		waitFor(() -> Start.texts(main).contains("Notepad，Road Racer可升级"));
		View feed = find(main.getWindow().getDecorView(), "Notepad，Road Racer可升级");
		while (!(feed instanceof android.widget.ListView)) {
			feed = (View) feed.getParent();
		}
		android.widget.ListView list = (android.widget.ListView) feed;
		Thread none = new Thread(() -> upgrades.savePushInfo(0, "无可升级应用", false));
		none.start();
		none.join();
		// the list under the screen changes on the screen's thread, where the screen is told of it
		assertEquals(list.getCount(), list.getAdapter().getCount());
		waitFor(() -> !Start.texts(main).contains("Notepad，Road Racer可升级"));
	}

	/** A record as the push connection reads it from the push server's message, handed to the push service. */
	private void pushRecord(int type, String title, int displayType, long createTime, String url) {
		com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecord record = new com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushRecord();
		record.setType(type);
		record.setTitle(title);
		record.setContent(title);
		record.setCode(displayType);
		record.setExpireTime(1999999999999L);
		record.setCreateTime(createTime);
		record.setUrl(url);
		PushService.getInstance(app).onMessage(record);
	}

	/** With root remembered from an earlier run, the start asks su again; its refusal is told on the main screen. */
	@Test
	public void rememberedRootIsAskedAgainAndARefusalTold() throws Exception {
		com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs.setGetRoot(true);
		Start.launch(Start.intent(null, null, null, null));
		waitFor(() -> app.getString(R.string.daemon_root_denied).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A PC linked over the data cable (the PC client's start, then the old protocol's handshake): the
	 * side menu's first item opens the status page, which shows that link and its picture.
	 */
	@Test
	public void pcStatusShowsTheCableLink() throws Exception {
		String host = "127.0." + (1 + new java.util.Random().nextInt(254)) + "." + (1 + new java.util.Random().nextInt(254));
		app.getSharedPreferences("servicepreferences", 0).edit().putString("bind_address", host).commit();
		Start.launch(Start.intent(".ui.WelcomeActivity", null, null, "callType=main"));
		java.net.Socket[] pc = new java.net.Socket[1];
		waitFor(() -> {
			try {
				pc[0] = new java.net.Socket(host, 20202);
				return true;
			} catch (java.io.IOException notYet) {
				return false;
			}
		});
		pc[0].getOutputStream().write(pcPacket(2, 0, "ShouJiKong".getBytes("UTF-16LE")));
		new java.io.DataInputStream(pc[0].getInputStream()).readFully(new byte[32]);
		pc[0].getOutputStream().write(pcPacket(3, 1, new byte[0]));
		waitFor(com.drarivik.IMicroService.DaemonService::isMConnected);
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		openMenu(main).findViewById(R.id.menu_settings_button).performClick();
		Start.playPhone();
		Activity status = Start.launch(next("com.drarivik.IMicroService.ui.AndroidInfoActivity"));
		assertEquals(app.getString(R.string.connectedBySocket), ((TextView) status.findViewById(R.id.statusText)).getText().toString());
		assertEquals(R.drawable.pc_connected_usb, shadowOf(status.findViewById(R.id.connectedImage).getBackground()).getCreatedFromResId());
		pc[0].close();
		waitFor(() -> !com.drarivik.IMicroService.DaemonService.isMConnected());
		org.robolectric.Robolectric.buildService(com.drarivik.IMicroService.DaemonService.class).destroy();
	}

	/**
	 * The phone's camera: its next preview frame (NV21, turned as the sensor is) shows a QR code of
	 * the text in the viewfinder's square.
	 */
	private static void showToCamera(String text) throws Exception {
		android.hardware.Camera camera = ReflectionHelpers.getField(com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.CameraManager.get(), "camera");
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		android.graphics.Rect frame = com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera.CameraManager.get().getFramingRect();
		android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		int side = frame.width() * size.height / dm.widthPixels;
		int left = frame.left * size.height / dm.widthPixels;
		int top = frame.top * size.width / dm.heightPixels;
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
		byte[] data = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				int column = size.height - 1 - y - left;
				int row = x - top;
				boolean dark = column >= 0 && row >= 0 && column < side && row < side && code.get(column, row);
				data[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(data);
	}

	/** A packet of the PC link's old protocol: 32-byte little-endian header (code at 8, size at 16, extra at 20), then the data. */
	private static byte[] pcPacket(int code, int extraLength, byte[] data) {
		java.nio.ByteBuffer packet = java.nio.ByteBuffer.allocate(32 + data.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		packet.putInt(8, code).putInt(16, data.length).putInt(20, extraLength);
		packet.position(32);
		return packet.put(data).array();
	}

	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	private View openMenu(MainTabActivity main) throws Exception {
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.left_ibtn).performClick();
		Start.playPhone();
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private Intent next(String screen) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen, next.getComponent().getClassName());
		return next;
	}

	private void install(String pkname, String label, int size) throws Exception {
		java.io.File apk = new java.io.File(app.getFilesDir(), pkname + ".apk");
		java.nio.file.Files.write(apk.toPath(), new byte[size]);
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkname;
		info.versionName = "1.0";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkname;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private Activity openDetail(String pkname, String name) throws Exception {
		Activity main = Start.launch(Start.intent(null, Intent.ACTION_VIEW, "market://details?id=" + pkname, null));
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		Activity detail = Start.launch(next[0]);
		waitFor(() -> Start.texts(detail).contains(name));
		return detail;
	}

	static Activity shown;

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out: " + (shown == null ? "" : Start.texts(shown)), System.currentTimeMillis() < end);
			Thread.sleep(50);
			// the phone's clock goes on too, for what the app posts with a delay
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Start.playPhone();
		}
	}

	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void click(View root, String text) throws Exception {
		View view = find(root, text);
		assertNotNull(text, view);
		Thread.sleep(150); // a person's taps are apart
		view.performClick();
		Start.playPhone();
	}
}
