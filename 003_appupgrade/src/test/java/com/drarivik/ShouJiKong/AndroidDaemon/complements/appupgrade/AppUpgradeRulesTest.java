package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppStatCompt;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.AppUgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppScanResult;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IUiHandleCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.AppUpgradeInvokeAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAlarmUpdateReceiverCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IApkCheckMd5Callback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradeCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradeInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradeNetDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade.IAppUpgradePopCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.AppUpgradeBeanAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the upgrade jobs rest on: the component is driven through the host's
 * AppUpgradeInvokeAdapter, and this test takes the host's place (database, market, notifications,
 * alarm), so each answer is under its control.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeRulesTest implements ICallbackVersion, ILogCallback, IDdDataCallback, INetWorkStateCallback,
		IUiHandleCallback, IApkCheckMd5Callback, IAlarmUpdateReceiverCallback, IAppUpgradeNetDataCallback,
		IAppUpgradeCallback, IAppUpgradePopCallback {

	private Application app;
	private IAppUpgradeInvoke invoke;

	private final List<Integer> batches = new ArrayList<Integer>();
	private final ArrayList<ArrayList<Object>> queued = new ArrayList<ArrayList<Object>>();
	private int failRounds;
	private final List<ArrayList<?>> writes = new ArrayList<ArrayList<?>>();
	private Object stored;
	private ArrayList<Object> upgradeRows;
	private final HashMap<String, Object> runStats = new HashMap<String, Object>();
	private final List<String> notices = new ArrayList<String>();
	private final List<Runnable> delayed = new ArrayList<Runnable>();
	private final List<String> systemApps = new ArrayList<String>();
	private long delay;

	@Before
	public void loadComponent() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears the static appUpgradePrefs, so each test builds it again from this test's
		// Application instead of the previous test's.
		Field prefs = AppUpgradePrefs.class.getDeclaredField("appUpgradePrefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// The host's adapter is given the component's class and an instance, as the host would
		// load it.
		invoke = new AppUpgradeInvokeAdapter(AppUpgradeCompt.class, new AppUpgradeCompt());
		// The context goes in before init, and the callbacks after it; this test object stands for
		// every host callback.
		invoke.setContext(app);
		invoke.init();
		invoke.setLogIter(this);
		invoke.setDbDataIter(this);
		invoke.setNetWorkStateIter(this);
		invoke.setCallbackVersion(this);
		invoke.setUiHandleCallback(this);
		invoke.setApkCheckMd5CallbackIter(this);
		invoke.setAlarmUpdateReceiverIter(this);
		invoke.setAppUpgradeNetDataIter(this);
		invoke.setAppUpgradeCallback(this);
		invoke.setAppUpgradePopCallback(this);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
	}

	/**
	 * Installed apps go to the market in batches of 100; a failed batch is asked again up to 3
	 * times, the list is stored once nothing fails, with the first round's results; system apps are
	 * reported.
	 */
	@Test
	public void batchesAndRetries() throws Exception {
		// 150 apps plus the system app plus the test's own package make 152, which the market sees
		// as batches of 100 and 52.
		for (int i = 0; i < 150; i++) {
			install("com.example.app" + i, false);
		}
		install("org.example.system", true);
		// Only the last batch of a round fails, so the 52 batch is asked twice, giving [100, 52,
		// 52].
		failRounds = 1;
		invoke.loadData(-1, false);
		waitWhileRunning();
		assertEquals("[100, 52, 52]", batches.toString());
		assertEquals(1, writes.size());
		// Only com.example packages get a newer version: 100 from the first round and 50 from the
		// retry.
		assertEquals("every upgrade of both rounds", 150, writes.get(0).size());
		assertEquals("[org.example.system]", systemApps.toString());

		batches.clear();
		// The 52 batch fails in the round and in all 3 retries, which is 4 asks; failRounds ends
		// at 1.
		failRounds = 5;
		invoke.loadData(0, false);
		waitWhileRunning();
		assertEquals("a round and 3 retries of the failing batch", "[100, 52, 52, 52, 52]", batches.toString());
		assertEquals("a list with a failed batch is not stored", 1, writes.size());
	}

	/** One installed app against one market entry: full download, patch, other signature, or none. */
	@Test
	public void kindsOfUpgrade() {
		ListAppBean installed = new ListAppBean();
		installed.setPkname("com.example.one");
		installed.setVersioncode(3);
		installed.setVersion("1.3");
		installed.setSignatureSha1("sha");
		installed.setMD5("md5");
		// A newer version with the same signature and no fromMD5 is a full download: 1 is
		// returned, with type 0.
		assertEquals(1, invoke.checkBean(result("com.example.one", 4, "sha", null), installed, false));
		assertEquals(0, ((AppUgradeBean) stored).getSignatureType());
		// fromMD5 equal to the installed MD5 makes it a patch, type 4.
		assertEquals(1, invoke.checkBean(result("com.example.one", 4, "sha", "md5"), installed, false));
		assertEquals(4, ((AppUgradeBean) stored).getSignatureType());
		// Cleared, so the next two calls can be checked to store nothing.
		stored = null;
		// The same version code gives 2, and nothing is stored.
		assertEquals(2, invoke.checkBean(result("com.example.one", 3, "sha", null), installed, false));
		// Another signature gives 0 unless the last argument is true; then it gives 1, with type
		// 1.
		assertEquals(0, invoke.checkBean(result("com.example.one", 4, "other", null), installed, false));
		assertEquals(null, stored);
		assertEquals(1, invoke.checkBean(result("com.example.one", 4, "other", null), installed, true));
		assertEquals(1, ((AppUgradeBean) stored).getSignatureType());
	}

	/**
	 * A saving run shows nothing; a notifying run shows one app at most once a day with the count 2
	 * hours later, else the count at once; nothing once switched off.
	 */
	@Test
	public void popUpRules() {
		upgradeRows = new ArrayList<Object>();
		// Only the first package gets run stats below, and it is the one the single-app notice is
		// expected to name.
		for (String pkg : new String[] { "com.tencent.mm", "com.example.b" }) {
			ListAppBean row = new ListAppBean();
			row.setPkname(pkg);
			row.setName(pkg.substring(pkg.lastIndexOf('.') + 1));
			row.setNewversion("2.0");
			upgradeRows.add(row);
		}
		runStats.put("com.tencent.mm", new AppStatCompt("com.tencent.mm", 3, 60));
		// A saving run (2) shows no notice at all.
		invoke.saveUpgradeNumToDB(null, 2, true);
		assertEquals("[]", notices.toString());
		invoke.saveUpgradeNumToDB(null, 1, true);
		assertEquals("[app com.tencent.mm]", notices.toString());
		// The count notice comes 2 hours after the app notice: 2 × 60 × 60 × 1000 = 7200000 ms.
		assertEquals(7200000L, delay);
		// Runs the delayed count notice by hand, since postRunnableDelayedToHandler only records
		// it.
		delayed.get(0).run();
		// A second notifying run the same day shows the count at once, not another app notice.
		invoke.saveUpgradeNumToDB(null, 1, true);
		assertEquals("[app com.tencent.mm, count 2, count 2]", notices.toString());
		// Switches notices off; the next run adds nothing, so the size stays 3.
		invoke.setIsNotifyUpdateApp();
		invoke.saveUpgradeNumToDB(null, 1, true);
		assertEquals(3, notices.size());
	}

	private void install(String pkg, boolean system) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.versionName = "1.0";
		// Each package is signed with its own name, so no two signatures match.
		info.signatures = new Signature[] { new Signature(pkg.getBytes("UTF-8")) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		// A real file at sourceDir, with content that differs per package.
		File apk = new File(app.getFilesDir(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(pkg.getBytes("UTF-8"));
		}
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static AppScanResult result(String pkg, int versionCode, String sha1, String fromMd5) {
		AppScanResult r = new AppScanResult();
		r.setPkname(pkg);
		r.setName(pkg);
		r.setVersionCode(versionCode);
		r.setVersion("1." + versionCode);
		r.setSignatureSha1(sha1);
		r.setCatalog((short) 1);
		// 4 << 20 = 4194304 bytes, which AppUgradeBean.getSize reports as 4.0.
		r.setSize(4 << 20);
		// A non-null fromMd5 turns the entry into a patch offer of 1 << 20 bytes.
		if (fromMd5 != null) {
			r.setFromMD5(fromMd5);
			r.setPatchLoadUrl("http://127.0.0.1/" + pkg + ".patch");
			r.setPatchSize(1 << 20);
		}
		return r;
	}

	private void waitWhileRunning() throws InterruptedException {
		// Waits up to 400 × 25 ms = 10 s, idling the main looper each time, since market answers
		// are posted there.
		for (int i = 0; i < 400; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			if (!invoke.getIsRunning()) {
				return;
			}
		}
		throw new AssertionError("the upgrade run did not end");
	}

	// the host's part

	@Override
	public Object handleSQL(String requestType, Object obj, short sqlType, String sqlTableName) {
		if ("AppDbAdapter.QUERY_ALL_UPGRADE_APP".equals(requestType)) {
			return upgradeRows;
		} else if ("AppDbAdapter.UPGRADE_OR_INSERT_APP_ALL".equals(requestType)) {
			writes.add((ArrayList<?>) obj);
		} else if ("AppDbAdapter.UPGRADE_OR_INSERT_APP".equals(requestType)) {
			stored = obj;
		} else if ("AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES".equals(requestType) && obj == null) {
			return runStats;
		}
		// Every other request, writes included, answers null.
		return null;
	}

	/** The market: a newer version of each com.example app; the last batch of a round fails failRounds times. */
	@Override
	public void postAppUpdReq(ArrayList<Object> requestList) {
		batches.add(requestList.size());
		queued.add(requestList);
	}

	@Override
	public void pause() {
	}

	/** Answers the queued batches on the main looper, as the request manager does. */
	@Override
	public void resume() {
		// Copies the round and then clears the queue, so retries requested from inside onResult
		// wait for the next resume instead of joining this round.
		final ArrayList<ArrayList<Object>> round = new ArrayList<ArrayList<Object>>(queued);
		queued.clear();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (int i = 0; i < round.size(); i++) {
					ArrayList<AppUpgradeBeanAdapter> asked = new ArrayList<AppUpgradeBeanAdapter>();
					ArrayList<ArrayList<AppScanResult>> results = new ArrayList<ArrayList<AppScanResult>>();
					for (Object o : round.get(i)) {
						AppUpgradeBeanAdapter bean = new AppUpgradeBeanAdapter(o);
						asked.add(bean);
						if (bean.getPkname().startsWith("com.example.")) {
							ArrayList<AppScanResult> one = new ArrayList<AppScanResult>();
							// Version 2 is newer than the installed 1, with the asker's own
							// signature, so it is a full upgrade.
							one.add(result(bean.getPkname(), 2, bean.getSignatureSha1(), null));
							results.add(one);
						}
					}
					// The && skips the decrement for every batch but the last, so failRounds
					// counts failed rounds, not batches.
					boolean failed = i == round.size() - 1 && failRounds-- > 0;
					// A failed batch is reported with null results.
					invoke.onResult(!failed, failed ? null : results, asked);
				}
			}
		});
	}

	@Override
	public void upgradeAppNotification(String title, String msg, String extra) {
		notices.add("app " + extra);
	}

	@Override
	public void sendUpgradeNumNotification(CharSequence title, CharSequence text, int num) {
		notices.add("count " + num);
	}

	@Override
	public void sendUpgradeNumNotification(CharSequence title, CharSequence text, boolean needcache) {
		notices.add("count");
	}

	@Override
	public void postRunnableDelayedToHandler(Runnable runnable, long time) {
		// Recorded rather than posted, so the test decides when the delayed work runs.
		delay = time;
		delayed.add(runnable);
	}

	@Override
	public void setNextAlarm(Context ctx, long triggerTime) {
	}

	@Override
	public void addToSysList(Object bean) {
		// The cast relies on the component passing its own AppUgradeBean here.
		systemApps.add(((AppUgradeBean) bean).getPkname());
	}

	@Override
	public boolean isNetworkAvailable(Context ctx) {
		return true;
	}

	@Override
	public boolean isWiFiActive(Context ctx) {
		return true;
	}

	@Override
	public int getNetworkType(Context ctx) {
		return 3;
	}

	@Override
	public int version() {
		return 1;
	}

	@Override
	public void log(int level, String tag, String content) {
	}

	@Override
	public void requestApkMd5Check(Object bean, boolean isNeedToCache) {
	}

	@Override
	public void isOverDone() {
	}

	@Override
	public void allFinished() {
	}

	@Override
	public void notifyCollectResult(boolean isSucc) {
	}

	@Override
	public void updateNumFromGetUpgradeChange(int num) {
	}

	@Override
	public void savePushInfo(int tag, String pkname, boolean isMarketSend) {
	}

	@Override
	public void notifyUpdateCurAppHashMap() {
	}

	@Override
	public void sendSjkConnection(int source, String pkgname, int actionTime) {
	}

	@Override
	public void activeMainView(int mainView, int subView, Object params, String uiId, Activity activity) {
	}
}
