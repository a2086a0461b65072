package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ApkMd5Engine;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ComptDexLoad;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.UpgradeRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.TabActivityShadow;
import com.drarivik.stubs.server.MarketServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The upgrade jobs as the program runs them: AppUpgradeManager2 loads AppUpgradeCompt from
 * dex/appupgrade.jar (copied from the assets by JarClassLoader) and drives it through
 * AppUpgradeInvokeAdapter; the market is the stand-in, the upgrade list lives in the db plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

	private Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a new process: the program builds its managers and the component's settings again
		reset(AppUpgradeManager2.class, "instance");
		reset(DbComptManager.class, "instance");
		reset(AppUpgradePrefs.class, "appUpgradePrefs");
		reset(ComptDexLoad.class, "comptDexLoad");
		reset(AppDownloadManager.class, "instance");
		reset(ApkMd5Engine.class, "instance");
		reset(UpgradeRequestManager.class, "instance");
		AppUpgradeManager2.upgradeAppCache.clear();
		Start.servers();
		ActivityNavigator.getInstance(); // made by the first screen, on the main thread
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	/** The process ends with no upgrade check still on its way. */
	@After
	public void lastRunEnds() throws Exception {
		waitWhileRunning(AppUpgradeManager2.getInstance());
	}

	/**
	 * The app manager's refresh: installed apps against the market, the list stored, counted and
	 * notified; the system apps reported once; the next update alarm set in a day's 18:30 to 22:30.
	 */
	@Test
	public void upgradeList() throws Exception {
		install("com.example.notepad", 20, false);
		install("com.example.clock", 14, false);
		install("org.example.system", 1, true);
		AppUpgradeManager2 manager = AppUpgradeManager2.getInstance();
		manager.loadData(-1, false);
		waitWhileRunning(manager);
		assertEquals(1, AppUpgradeManager2.getUpgradeCount());
		assertTrue(manager.hasApp("com.example.notepad"));
		assertEquals(21, AppUpgradeManager2.upgradeAppCache.get("com.example.notepad").getNewversioncode());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		for (int i = 0; i < 200 && !reported("org.example.system"); i++) {
			Thread.sleep(25);
		}
		assertTrue(reported("org.example.system"));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long at = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if ("android.net.jinshan.appupdate.alarm".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				at = alarm.getTriggerAtMs();
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at);
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		assertTrue(at > System.currentTimeMillis() && minute >= 18 * 60 + 30 && minute < 22 * 60 + 30);
	}

	/** A package listed without signatures (as the host lists this app) is passed over; the others are checked. */
	@Test
	public void packageWithoutSignaturesLeavesTheOthers() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = null;
		install("com.example.notepad", 20, false);
		AppUpgradeManager2 manager = AppUpgradeManager2.getInstance();
		manager.loadData(-1, false);
		waitWhileRunning(manager);
		assertTrue(manager.hasApp("com.example.notepad"));
	}

	/**
	 * The app manager tab opened from the launcher, on the default screen, shows the upgrades the launch found; the first
	 * row's ignore link moves it to the ignored list, and one-key update downloads the rest.
	 */
	@Test
	@Config(shadows = { TabActivityShadow.class, TabActivityShadow.RealTabHost.class, TabActivityShadow.RealTabSpec.class })
	public void managerTabIgnoreAndUpdateAll() throws Exception {
		install("com.example.notepad", 20, false);
		install("com.example.clock", 13, false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		Activity manager = main.getLocalActivityManager().getCurrentActivity();
		ListView list = null;
		for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) {
			Thread.sleep(50);
			Start.playPhone();
			list = (ListView) manager.findViewById(R.id.upgradelistview);
		}
		String texts = Start.texts(manager);
		assertTrue(texts, texts.contains("com.example.notepad") || texts.contains("com.example.clock"));
		ListAppBean first = (ListAppBean) list.getAdapter().getItem(0);
		ListAppBean second = (ListAppBean) list.getAdapter().getItem(1);
		list.getChildAt(0).findViewById(R.id.upgrate_details).performClick();
		Start.playPhone();
		assertEquals(1, AppUpgradeManager2.getUpgradeCount());
		assertEquals(second.getPkname(), ((ListAppBean) list.getAdapter().getItem(0)).getPkname());
		assertEquals(first.getPkname(), ((ListAppBean) list.getAdapter().getItem(1)).getPkname());
		// as the user does, once the button reads 全部更新 (it chooses by its text)
		Button all = (Button) manager.findViewById(R.id.upgradebtn);
		for (int i = 0; i < 100 && !manager.getString(R.string.update_all).contentEquals(all.getText()); i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		all.performClick();
		String apk = "GET http://cdn.example/apk/" + second.getId() + ".apk";
		for (int i = 0; i < 400 && !Start.servers().requests().contains(apk); i++) {
			Thread.sleep(50);
			Start.playPhone();
		}
		assertTrue(Start.servers().requests().toString(), Start.servers().requests().contains(apk));
		assertFalse(Start.servers().requests().contains("GET http://cdn.example/apk/" + first.getId() + ".apk"));
	}

	/**
	 * An app installed from the market's older release gets the patch once its apk md5 is known:
	 * the row's update fetches the patch, not the apk, and the patched apk goes to the installer.
	 */
	@Test
	@Config(qualifiers = "w360dp-h1200dp", shadows = { TabActivityShadow.class, TabActivityShadow.RealTabHost.class,
			TabActivityShadow.RealTabSpec.class })
	public void patchUpgradeFromTheRow() throws Exception {
		install("com.example.scanner", 29, false);
		String market = "http://" + app.getSharedPreferences("appmarketpreferences", 0).getString("server_proxy", "");
		byte[] release29 = read(market + "/apk/103_29.apk");
		Files.write(new File(app.getFilesDir(), "com.example.scanner.apk").toPath(), release29);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		MainTabActivity main = (MainTabActivity) Start.launch(Start.intent(null, null, null, null));
		main.getTabHost().getTabWidget().getChildTabViewAt(3).performClick();
		AppUpgradeManager2 manager = AppUpgradeManager2.getInstance();
		for (int i = 0; i < 100 && (!manager.hasApp("com.example.scanner")
				|| manager.getListAppBean("com.example.scanner").getSignatureType() != 4); i++) {
			waitWhileRunning(manager);
			manager.loadData(0, false); // the launcher's next start
		}
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) tab.findViewById(R.id.upgradelistview);
		waitWhileRunning(manager);
		list.getChildAt(0).findViewById(R.id.app_item_action_button).performClick();
		Intent installer = null;
		for (int i = 0; i < 200 && (installer == null || installer.getData() == null); i++) {
			Thread.sleep(50);
			Start.playPhone();
			installer = shadowOf(app).getNextStartedActivity();
		}
		// the installer is asked only once the patch is applied to the installed release
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath(), installer.getData().getPath().endsWith("com_example_scanner_103_30.apk"));
		assertTrue(Start.servers().requests().toString(), Start.servers().requests().contains("GET http://cdn.example/patch/103_29.patch"));
		assertFalse(Start.servers().requests().contains("GET http://cdn.example/apk/103.apk"));
		// while the installer is open (the release 29 still installed) the upgrade is not told installed
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse("download.app.DOWNLOAD_APP".equals(sent.getAction()) && sent.getIntExtra("download_status", 0) == 3);
		}
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static boolean reported(String pkg) throws Exception {
		for (MarketServer.ReportRow row : Start.servers().reports()) {
			if (row.table.equals("mobile_m_romapp") && row.text.contains(pkg)) {
				return true;
			}
		}
		return false;
	}

	/** A newly installed app is checked on its own, as the package receiver asks. */
	@Test
	public void checkOneApp() throws Exception {
		AppUpgradeManager2 manager = AppUpgradeManager2.getInstance();
		install("com.example.racer", 20, false);
		manager.updateAppStatus("com.example.racer", 1);
		for (int i = 0; i < 200 && AppUpgradeManager2.getUpgradeCount() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, AppUpgradeManager2.getUpgradeCount());
	}

	/** A downloaded jar whose component is not newer than the loaded one is not taken. */
	@Test
	public void versionGate() throws Exception {
		AppUpgradeManager2 manager = AppUpgradeManager2.getInstance();
		Object loaded = field(manager, "upgradeInvoke");
		File jar = new File(ComptDexLoad.getDexPath(app), "appupgrade.jar");
		File tmp = new File(ComptDexLoad.getDexPath(app), "appupgrade_tmp.jar");
		Files.copy(jar.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ComptDexLoad load = ComptDexLoad.getInstance();
		Field url = ComptDexLoad.class.getDeclaredField("appupgradeComptURL");
		url.setAccessible(true);
		url.set(load, "http://update.example/jar/appupgrade.jar");
		Response done = new Response();
		done.setResponseCode(Response.ResponseCode.Succeed);
		done.setData(Boolean.TRUE);
		load.onResult("http://update.example/jar/appupgrade.jar", done);
		assertFalse(tmp.exists());
		assertSame(loaded, field(manager, "upgradeInvoke"));
		assertEquals(17, manager.getVersion());
	}

	private void install(String pkg, int versionCode, boolean system) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = "" + versionCode;
		info.signatures = new Signature[] { new Signature(pkg.getBytes("UTF-8")) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		File apk = new File(app.getFilesDir(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(pkg.getBytes("UTF-8"));
		}
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static void waitWhileRunning(AppUpgradeManager2 manager) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			if (!manager.isRunning()) {
				return;
			}
		}
		throw new AssertionError("the upgrade run did not end");
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void reset(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
