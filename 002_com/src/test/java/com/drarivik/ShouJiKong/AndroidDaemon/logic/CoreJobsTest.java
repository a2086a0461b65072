package com.drarivik.ShouJiKong.AndroidDaemon.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppActionCache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ApkFileHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.SelfUpgradeScheduler;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppScanResult;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.SearchResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushService;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarUpdateRequest;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.UpgradeCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.UpgradeRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.ReportBatcher;
import com.drarivik.stubs.server.MarketServer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	private MarketServer server;

	@Before
	public void setUp() throws Exception {
		server = Start.servers();
	}

	/** Runs the main looper until the condition holds (the app's threads talk to the stand-in meanwhile). */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private Response request(int actionId, HashMap<String, Object> params) throws Exception {
		final Response[] got = new Response[1];
		AppRequestManager.getInstance().sendRequestWithParams(0, new TaskListener() {
			@Override
			public void onResult(int viewId, int action, Response response) {
				got[0] = response;
			}

			@Override
			public void onStateChange(int viewId, int oldState, int state, long start, long end) {
			}
		}, actionId, params);
		await(() -> got[0] != null);
		return got[0];
	}

	/** Market requests: a search goes through the request framework to the market stand-in, which finds the apps. */
	@Test
	public void searchFindsTheMatchingApps() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("q", "note");
		params.put("page", 1);
		params.put("rows", 20);
		Response response = request(5, params);
		assertEquals(Response.ResponseCode.Succeed, response.getResponseCode());
		SearchResultBean result = response.getData();
		assertEquals(2, result.getTotalCount());
		assertEquals("com.example.notepad", result.getApps().get(0).getPkname());
	}

	/** Search as one types: the search still on its way is cancelled, and the newer word's request goes out and is answered. */
	@Test
	public void newerSearchReplacesTheOneOnItsWay() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("q", "clock");
		params.put("page", 1);
		params.put("rows", 20);
		AppRequestManager.getInstance().sendRequestWithParams(0, null, 5, params);
		AppRequestManager.getInstance().cancelActionRequests(0, 5);
		HashMap<String, Object> newer = new HashMap<String, Object>(params);
		newer.put("q", "note");
		SearchResultBean result = request(5, newer).getData();
		assertEquals("com.example.notepad", result.getApps().get(0).getPkname());
	}

	/** The detail of a known app is parsed; an unknown id answers the server's error code, read as ParseError. */
	@Test
	public void detailAndUnknownApp() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", 102);
		AppBean app = request(1, params).getData();
		assertEquals("Night Clock", app.getName());
		params.put("id", 999);
		Response missing = request(1, params);
		assertEquals(Response.ResponseCode.ParseError, missing.getResponseCode());
		assertEquals(404, missing.resultCode);
	}

	/** Statistics: a report is encoded, posted (at once, or with its batch) and read back by the statistics stand-in; the device id is asked of its server. */
	@Test
	public void reportReachesTheStatisticsServer() throws Exception {
		KInfocReporter.reportPop(7, 2);
		ReportBatcher.getInstance().flush();
		await(() -> {
			for (MarketServer.ReportRow row : server.reports()) {
				if (row.table.equals("mobile_m_pop") && row.text.contains("popid=7")) {
					return true;
				}
			}
			return false;
		});
		await(() -> server.requests().toString().contains("http://deviceid.example/query/"));
		assertNotNull(server.reports());
	}

	/** A crash on a worker thread is reported with its whole text, down to the end of its stack trace. */
	@Test
	public void crashReportKeepsTheWholeText() throws Exception {
		final Throwable[] crash = new Throwable[1];
		Thread worker = new Thread(() -> crash[0] = new IllegalStateException("worker failed"));
		worker.start();
		worker.join();
		StringWriter trace = new StringWriter();
		crash[0].printStackTrace(new PrintWriter(trace));
		KInfocReporter.reportCrash(crash[0]);
		ReportBatcher.getInstance().flush();
		await(() -> {
			for (MarketServer.ReportRow row : server.reports()) {
				if (row.table.equals("mobile_m_crash")) {
					return true;
				}
			}
			return false;
		});
		for (MarketServer.ReportRow row : server.reports()) {
			if (row.table.equals("mobile_m_crash")) {
				assertTrue(row.text, row.text.contains(trace.toString()));
			}
		}
	}

	/** Upgrade and patch check: the installed versions go up gzipped; only the outdated app comes back, with its patch. */
	@Test
	public void upgradeCheckFindsTheNewerApp() throws Exception {
		ArrayList<ListAppBean> installed = new ArrayList<ListAppBean>();
		installed.add(installed("com.example.notepad", 20));
		installed.add(installed("com.example.clock", 14));
		final Response[] got = new Response[1];
		UpgradeRequestManager.getInstance().checkUpgrade(new UpgradeCallback() {
			@Override
			public void onPatchResult(Response response, ArrayList<ListAppBean> apps) {
				got[0] = response;
			}
		}, installed);
		await(() -> got[0] != null);
		ArrayList<ArrayList<AppScanResult>> found = got[0].getData();
		assertEquals(1, found.size());
		AppScanResult notepad = found.get(0).get(0);
		assertEquals(21, notepad.getVersionCode());
		assertEquals("http://cdn.example/patch/101_20.patch", notepad.getPatchLoadUrl());
	}

	/** Plug-in jar update check: a newer jar than the phone's is offered, none when the phone has it. */
	@Test
	public void jarUpdateOffersOnlyANewerJar() throws Exception {
		assertEquals("http://update.example/jar/dbcompt.jar", jarUpdate(0));
		assertEquals(null, jarUpdate(1));
	}

	/** Self-update: the daily check asks the update server (https, through the setting's server) and offers the newer version. */
	@Test
	public void selfUpdateCheckOffersTheNewerVersion() throws Exception {
		SelfUpgradeScheduler.getInstance().scheduleUpgradeAlarm();
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(manager).getNotification(18) != null);
		assertEquals("Version 3.3.0 is out", String.valueOf(shadowOf(manager).getNotification(18).tickerText));
	}

	private static String jarUpdate(int iCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fName", "dbcompt");
		params.put("iCode", iCode);
		return new JarUpdateRequest().sendSync(0, params).getData();
	}

	/** Push: the long poll started through PushService gets the server's message and shows it as a notification. */
	@Test
	public void pushedMessageIsNotified() throws Exception {
		PushService.getInstance(RuntimeEnvironment.getApplication()).stopConnection();
		PushService.getInstance(RuntimeEnvironment.getApplication()).startConnection();
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(manager).size() > 0);
		PushService.getInstance(RuntimeEnvironment.getApplication()).stopConnection();
	}

	/** Downloads: the manager fetches the apk from the stand-in and reports progress to the listeners' broadcast. */
	@Test
	public void downloadFetchesTheApk() throws Exception {
		ListAppBean app = installed("com.example.clock", 14);
		app.setId(102);
		app.setName("Night Clock");
		app.setDownloadUrl("http://cdn.example/apk/102.apk");
		app.setSize(16384);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppDownloadManager.getInstance().enqueueAndStart(app);
		await(() -> {
			for (Intent sent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
				if ("download.app.DOWNLOAD_APP".equals(sent.getAction()) && sent.getIntExtra("id", 0) == 102
						&& sent.getIntExtra("progress", 0) == 100) {
					return true;
				}
			}
			return false;
		});
	}

	/** Resume: a partly downloaded apk is continued from its length, so the bytes already there stay. */
	@Test
	public void downloadResumesAPartialFile() throws Exception {
		ListAppBean app = installed("com.example.notepad", 20);
		app.setId(101);
		app.setName("Notepad");
		app.setDownloadUrl("http://cdn.example/apk/101.apk");
		app.setSize(20480);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] whole = new byte[20480];
		new Random(101).nextBytes(whole);
		// an earlier run's download: its record and the first 4096 bytes (here zeros)
		DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.INIT_DOWNLOAD_APP", new DownloadInfo(app),
				SQLType.INSERT, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		final File file = ApkFileHelper.getDownloadFile(new DownloadInfo(app));
		Files.write(file.toPath(), new byte[4096]);
		AppDownloadManager.getInstance().enqueueAndStart(app);
		// the finished download is renamed from .tem to .apk
		final File done = new File(file.getPath().replaceAll("\\.tem$", ".apk"));
		await(() -> done.length() == whole.length);
		byte[] got = Files.readAllBytes(done.toPath());
		assertArrayEquals(new byte[4096], Arrays.copyOf(got, 4096));
		assertArrayEquals(Arrays.copyOfRange(whole, 4096, whole.length), Arrays.copyOfRange(got, 4096, got.length));
	}

	/** DaemonService loads the PC-link body from microservice.jar with the app's class loader as parent. */
	@Test
	public void daemonServiceLoadsThePcLink() throws Exception {
		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
		assertTrue(DaemonService.getJarVersion() > 0);
		daemon.destroy();
	}

	private static ListAppBean installed(String pkname, int versionCode) {
		ListAppBean bean = new ListAppBean();
		bean.setPkname(pkname);
		bean.setVersioncode(versionCode);
		bean.setVersion(String.valueOf(versionCode));
		return bean;
	}

	/** Receivers: a package added on the phone reaches the manifest's receiver, which records the install. */
	@Test
	public void packageAddedIsRecorded() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.user";
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = RuntimeEnvironment.getApplication().getPackageCodePath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.user"));
		String receiver = RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
		((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance())
				.onReceive(RuntimeEnvironment.getApplication(), added);
		await(() -> AppActionCache.getInstance().getActionsByPackage().containsKey("com.example.user"));
		assertEquals(1, AppActionCache.getInstance().getActionsByPackage().get("com.example.user").get(0).getAction());
	}

	/** Install and uninstall: without root the downloaded apk goes to the system installer, the removal to the system's uninstaller. */
	@Test
	public void installWithoutRootOpensTheInstaller() throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "102.apk");
		apk.createNewFile();
		assertTrue(AppTaskHelper.installDownloaded(RuntimeEnvironment.getApplication(),
				new InstallInfo(102, apk.getPath(), "com.example.clock", false), false));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		AppTaskHelper.uninstallApp(RuntimeEnvironment.getApplication(), installed("com.example.clock", 14), null);
		Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("com.example.clock", uninstall.getData().getSchemeSpecificPart());
	}
}
