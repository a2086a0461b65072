package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ExamPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.DBColumnFilterManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.DataVerManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ComptResources;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ClearMasterLoaderManage;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.cleanmaster.CleanMasterComptLoadActivity;
import com.drarivik.common.kinfoc.MapPath;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The exam plug-in as the program runs it: ClearMasterLoaderManage copies and unzips exam.zip,
 * ExamComptApplication loads ComptApplication from exam/dex/cleanmaster.jar, page 27 shows the exam
 * through UiInterface. The phone has a browser cache, an uninstalled app's leftovers, an APK of an
 * installed app and two running apps, one of them on the exam's process whitelist.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamComptApplicationTest {
	private Application app;
	private File sd;

	@Before
	public void phone() throws Exception {
		// Each test is a new process: the program's singletons and preference handles start empty.
		for (Class<?> c : new Class<?>[] { ExamComptApplication.class, ClearMasterLoaderManage.class, ActivityNavigator.class,
				DbComptManager.class, AppUpgradeManager2.class,
				Class.forName("com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.AppUpgradePrefs"), ExamManager.class, SharePrefs.class,
				ExamPrefs.class, ResUtil.class, ComptResources.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getType() == SharedPreferences.class)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		Start.servers();
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 300000, 300000);
		ShadowStatFs.registerStats(sd, 2000000, 1500000, 1500000);
		for (String f : new String[] { "browser/cache/a.tmp", "music/old/b.dat" }) {
			new File(sd, f).getParentFile().mkdirs();
			Files.write(new File(sd, f).toPath(), new byte[50000]);
		}
		new File(sd, "Download").mkdirs();
		Files.copy(new File("target/resources.ap_").toPath(), new File(sd, "Download/app.apk").toPath());
		for (String pkg : new String[] { "com.android.browser", "com.example.game", "com.android.contacts" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.versionName = "1.0";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (String pkg : new String[] { "com.example.game", "com.android.contacts" }) {
			ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 100 + processes.size(), new String[] { pkg });
			p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			processes.add(p);
		}
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(processes);
		// The first screen registers with the navigator, which starts the exam loader.
		ActivityNavigator.getInstance().registerActivity(Robolectric.buildActivity(Activity.class).setup().get());
		waitFor(() -> ExamComptApplication.getInstance().getExamInvokeExist());
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private Activity page(int page) throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityNavigator.getInstance().openPage(page, -1, null, new MapPath(), from);
		return Start.launch(shadowOf(from).getNextStartedActivity());
	}

	/** The last button that shows the text. */
	private static Button button(View view, String text) {
		Button found = view instanceof Button && text.equals(((Button) view).getText().toString()) ? (Button) view : null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = button(((ViewGroup) view).getChildAt(i), text);
			found = b != null ? b : found;
		}
		return found;
	}

	@Test
	public void examPageScansThenFixAllCleans() throws Exception {
		Activity exam = page(27);
		assertTrue(exam instanceof CleanMasterComptLoadActivity);
		ExamManager manager = ExamManager.getInstance();
		waitFor(() -> manager.beforeExamBean != null);
		ExamResultBean result = manager.beforeExamBean;
		assertEquals(50000, result.sysRubbishSize);
		assertEquals(1, result.installedApkNum);
		assertEquals(1, result.processNum);
		assertTrue(result.examScore < 100);
		String texts = Start.texts(exam);
		assertTrue(texts, texts.contains("垃圾文件48.8K"));
		assertTrue(texts, texts.contains("1个已安装软件的安装包"));

		button(exam.getWindow().getDecorView(), "一键修复").performClick();
		waitFor(() -> !new File(sd, "music").exists() && !new File(sd, "browser/cache/a.tmp").exists()
				&& !new File(sd, "Download/app.apk").exists());
		waitFor(() -> Start.texts(exam).contains("已清理垃圾48.8K"));
		// The market's recommendations (10000) and the hardware score lookup, answered by the stand-ins.
		waitFor(() -> Start.texts(exam).contains("Block Puzzle\n下载") && Start.texts(exam).contains("跑分250000，超过了0%的手机"));
		// the memory row: the data's rule-based recommendation of an app not installed
		waitFor(() -> Start.texts(exam).contains("后台太多？装个Night Clock省内存"));
		button(exam.getWindow().getDecorView(), "下载").performClick();
		// A recommended app downloads through the host's download manager from the stand-in.
		waitFor(() -> Start.texts(exam).contains("Notepad\n安装"));
		// a recommended topic opens the list of its apps
		button(exam.getWindow().getDecorView(), "查看").performClick();
		Activity topic = Start.launch(shadowOf(exam).getNextStartedActivity());
		waitFor(() -> Start.texts(topic).contains("Notepad"));
		String list = Start.texts(topic);
		assertTrue(list, list.indexOf("Note Scanner") >= 0 && list.indexOf("Note Scanner") < list.indexOf("Notepad") && !list.contains("Block Puzzle"));
	}

	/** A leftover whose row names its apps only by a package pattern, none of them installed, is rubbish too. */
	@Test
	public void leftoverOfAnUninstalledPackagePatternIsFound() throws Exception {
		android.database.sqlite.SQLiteDatabase leftovers = android.database.sqlite.SQLiteDatabase.openDatabase(
				new File(app.getFilesDir(), "exam/res/softdetail.db").getPath(), null, 0);
		// the folder "notes", kept as the MD5 of its name as the cleaning data keeps paths
		leftovers.execSQL("insert into softdetail (softEnglishname, apkname, filepath, regpkgname) values (?, '', ?, ?)",
				new Object[] { "Notes", "4358b5009c67d0e31d7fbf1663fcd3bf", "com\\.example\\.notes.*" });
		leftovers.close();
		new File(sd, "notes").mkdirs();
		Files.write(new File(sd, "notes/n.dat").toPath(), new byte[30000]);
		page(27);
		ExamManager manager = ExamManager.getInstance();
		waitFor(() -> manager.beforeExamBean != null);
		assertEquals(80000, manager.beforeExamBean.sysRubbishSize);
	}

	/** A second tap on a recommended download, while the first tap's icon still flies, shows the icon flying again. */
	@Test
	public void secondTapWithinTheFirstsFlightShowsItsIcon() throws Exception {
		// the phone's own view animations: one that was drawn tells its end through the looper
		org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
		try {
			Activity exam = page(27);
			waitFor(() -> Start.texts(exam).contains("Block Puzzle\n下载"));
			View screen = exam.getWindow().getDecorView();
			Button download = button(screen, "下载");
			download.performClick();
			// the phone draws the icon's flight
			screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
			download.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// the icon flies again, shown, with its picture
			android.widget.ImageView flying = animated(screen);
			assertTrue(flying != null && flying.getVisibility() == View.VISIBLE
					&& !((android.graphics.drawable.BitmapDrawable) flying.getDrawable()).getBitmap().isRecycled());
		} finally {
			org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
		}
	}

	/** The image view that has an animation. */
	private static android.widget.ImageView animated(View view) {
		android.widget.ImageView found = view instanceof android.widget.ImageView && view.getAnimation() != null ? (android.widget.ImageView) view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = animated(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	@Test
	public void cleaningDataUpdateTakesTheServersFilter() throws Exception {
		ExamComptApplication.getInstance().asyncUpdateDataVerAndFilterVer();
		waitFor(() -> DBColumnFilterManager.getInstance().isFilter("cache1", "3"));
		assertEquals("2", DataVerManager.getInstance().getDataVersion());
	}

	@Test
	public void lowStorageTipComesFirstAndTheUninstallViewRemovesApps() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 50000, 50000);
		Activity exam = page(27);
		ExamManager manager = ExamManager.getInstance();
		waitFor(() -> manager.beforeExamBean != null);
		assertEquals(13, manager.getExamTip().getLevel());
		assertEquals("手机存储已使用95%", manager.getExamTip().getDes());

		// With storage low the exam lists the apps; view 26 offers to uninstall them (no root here).
		waitFor(() -> Start.texts(exam).contains("已安装3个软件，占用0K，手机存储已使用95%"));
		button(exam.getWindow().getDecorView(), "卸载").performClick();
		waitFor(() -> Start.texts(exam).contains("已安装软件：3"));
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		button(exam.getWindow().getDecorView(), "卸载").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
		Intent uninstall = shadowOf(exam).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("com.example.game", uninstall.getData().getSchemeSpecificPart());
	}

	@Test
	public void upgradableAppOpensTheUpgradeList() throws Exception {
		ListAppBean game = new ListAppBean();
		game.setId(301);
		game.setPkname("com.example.game");
		game.setName("Road Game");
		game.setVersion("1.0");
		game.setVersioncode(1L);
		game.setNewversion("2.0");
		game.setNewversioncode(2L);
		game.setSize(3000000L);
		DbComptManager.getInstance().executeSql("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL",
				new ArrayList<ListAppBean>(Arrays.asList(game)), SQLType.UPDATA, "TABLE_NAME_MARKETAPPLIST");
		Activity exam = page(27);
		waitFor(() -> Start.texts(exam).contains("个应用可升级"));
		button(exam.getWindow().getDecorView(), "升级").performClick();
		waitFor(() -> Start.texts(exam).contains("Road Game\n2.9M\nV1.0\nV2.0"));
	}

	@Test
	public void stoppedExamLeavesNoResult() throws Exception {
		ExamManager manager = ExamManager.getInstance();
		manager.startExam(1, null);
		assertTrue(manager.isExaming());
		manager.stopExam();
		waitFor(() -> manager.isScanFinish);
		assertFalse(manager.isExaming());
		assertNull(manager.beforeExamBean);
	}

	@Test
	public void examTipHeaderOpensTheExamPage() throws Exception {
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		View header = (View) ExamComptApplication.getInstance().getExamTipView(feed);
		assertNotNull(header);
		assertNotNull(ExamComptApplication.getInstance().getActivationGuide());
		feed.setContentView(header);
		assertTrue(Start.texts(feed), Start.texts(feed).contains("手机体检"));
		button(header, "立即体检").performClick();
		Intent opened = shadowOf(feed).getNextStartedActivity();
		assertEquals(CleanMasterComptLoadActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void newerPlugInIsPatchedCheckedAndLoadedWithNoScreenOpen() throws Exception {
		// The phone runs plug-in version 7 (one class path here, so the loaded one is stood in for);
		// the update stand-in holds version 8, the build's exam.zip, and sends it as a patch.
		Field running = ExamComptApplication.class.getDeclaredField("examInvoke");
		running.setAccessible(true);
		running.set(ExamComptApplication.getInstance(), new ExamInvokeAdapter(new Object() {
			public int getVersion() {
				return 7;
			}
		}));
		ClearMasterLoaderManage loader = ClearMasterLoaderManage.getInstance(app);
		waitFor(() -> !loader.isBusy());
		loader.downloadClearMasterCompt();
		// Patched and checked (plug-in and host versions) while a screen is open: kept for later.
		waitFor(() -> AppMarketPrefs.getBoolean("cleanmaster_need_replace"));
		Field check = ClearMasterLoaderManage.class.getDeclaredField("taskThread");
		check.setAccessible(true);
		Thread task = (Thread) check.get(loader);
		if (task != null) {
			task.join();
		}
		assertEquals(7, ExamComptApplication.getInstance().comptVersion());
		// The next check with no screen open replaces it and loads the new one.
		ActivityNavigator.getInstance().unregisterActivity(ActivityNavigator.getInstance().getTopActivity());
		loader.downloadClearMasterCompt();
		waitFor(() -> ExamComptApplication.getInstance().comptVersion() == 8);
		assertFalse(AppMarketPrefs.getBoolean("cleanmaster_need_replace"));
		assertArrayEquals(Files.readAllBytes(new File("target/generated-assets/exam.zip").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "exam.zip").toPath()));
		assertTrue(new File(app.getFilesDir(), "exam/dex/cleanmaster.jar").exists());
	}
}
