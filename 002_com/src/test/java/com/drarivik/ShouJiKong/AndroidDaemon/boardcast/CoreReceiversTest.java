package com.drarivik.ShouJiKong.AndroidDaemon.boardcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.util.SparseArray;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ApkMd5Engine;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.stubs.server.MarketServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

/** The receivers, DaemonService's message routing and the apk md5 report. */
@RunWith(RobolectricTestRunner.class)
public class CoreReceiversTest {

	private MarketServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Start.servers();
	}

	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private boolean reported(String table) {
		for (MarketServer.ReportRow row : server.reports()) {
			if (row.table.equals(table)) {
				return true;
			}
		}
		return false;
	}

	/** The self-upgrade and pop alarms reach the manifest's receiver, whose work sets the next alarm. */
	@Test
	public void alarmsSetTheirNextAlarm() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (String action : new String[] { "com.drarivik.action.selfupgrade.alarm", "com.drarivik.action.pop.alarm" }) {
			Intent alarm = new Intent(action).setPackage(app.getPackageName());
			String receiver = app.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name;
			((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(app, alarm);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(action, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
			shadowOf(alarms).getScheduledAlarms().clear();
		}
	}

	/** The update-scan alarm, fired by the alarm manager, scans the installed apps against the market: the outdated one is counted. */
	@Test
	public void updateScanAlarmCountsTheOutdatedApp() throws Exception {
		installOutdatedAppOnWifi();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		AlarmUpdateReceiver.scheduleAppUpdateAlarm(app, System.currentTimeMillis());
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		await(() -> AppUpgradeManager2.getUpgradeCount() == 1);
	}

	/** A change that leaves wifi connected reaches the upgrade manager, which scans the installed apps again. */
	@Test
	public void wifiConnectScansForUpgrades() throws Exception {
		Robolectric.buildService(com.drarivik.ShouJiKong.AndroidDaemon.AppDaemonService.class).create();
		AppUpgradeManager2.getInstance();
		installOutdatedAppOnWifi();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> AppUpgradeManager2.getUpgradeCount() == 1);
	}

	private void installOutdatedAppOnWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.notepad";
		info.versionCode = 20;
		info.signatures = new Signature[] { new Signature(new byte[] { 1 }) };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = app.getPackageCodePath();
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = info.signatures;
	}

	/** A network type change reaches the receiver that the app's service registers, which tells its listeners. */
	@Test
	public void networkChangeNotifiesListeners() throws Exception {
		Start.playPhone();
		Robolectric.buildService(com.drarivik.ShouJiKong.AndroidDaemon.AppDaemonService.class).create();
		final int[] heard = { 0 };
		ConnectionChangedReceiver.addListener(new NetworkListener() {
			@Override
			public void NetworkChangeNotify(int networkType) {
				heard[0] = networkType;
			}
		});
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, heard[0]);
	}

	/** Screen off while the PC is connected by USB takes a wake lock, the PC's disconnection drops it; the PC link's messages reach the db and statistics. */
	@Test
	public void daemonRoutesItsMessages() throws Exception {
		ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class).create();
		Field field = DaemonService.class.getDeclaredField("serviceClass");
		field.setAccessible(true);
		Class<?> service = (Class<?>) field.get(null);
		Class<?> dispatcher = service.getClassLoader().loadClass("com.drarivik.export_jar.core.MessageDispatcher");
		dispatcher.getMethod("dispatchMessage", int.class, int.class, int.class).invoke(null, 1, 101, -1);
		dispatcher.getMethod("dispatchMessage", int.class, int.class, int.class).invoke(null, 3, 0, 0);
		await(() -> {
			Object stats = DbComptManager.getInstance().executeSql("SmsFunUseStatAdapter.ACTION_GET_ALLDATA", null,
					SQLType.QUERY, "TABLE_NAME_SMSFUNUSE");
			return stats instanceof SparseArray && ((SparseArray<?>) stats).size() > 0;
		});
		await(() -> reported("mobile_detail"));

		service.getField("m_bIsConn").setBoolean(null, true);
		Class<?> sender = service.getClassLoader().loadClass("com.drarivik.export_jar.core.InfiniteSender");
		Field type = sender.getDeclaredField("connectType");
		type.setAccessible(true);
		type.setInt(sender.getMethod("getInstance").invoke(null), 1);
		new CScreenStateReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(lock);
		assertTrue(lock.isHeld());
		dispatcher.getMethod("dispatchMessage", int.class, int.class, int.class).invoke(null, 2, 0, 0);
		assertTrue(!lock.isHeld());
		daemon.destroy();
	}

	/** APK md5 report: a queued apk is hashed and its md5 reaches the statistics stand-in. */
	@Test
	public void apkMd5IsReported() throws Exception {
		File apk = new File(app.getFilesDir(), "a.apk");
		Files.write(apk.toPath(), "apk".getBytes());
		ListAppBean bean = new ListAppBean();
		bean.setPkname("com.example.notepad");
		bean.setSoureApkUrl(apk.getPath());
		ApkMd5Engine.getInstance().enqueue(bean, true);
		ApkMd5Engine.getInstance().addResult(bean);
		// the check is over once the worker has hashed the apk (else it reports an empty md5)
		await(() -> "44b7d352026ef7177875a6cb619d638f".equals(bean.getMD5()));
		ApkMd5Engine.getInstance().finishPending();
		await(() -> {
			for (MarketServer.ReportRow row : server.reports()) {
				if (row.table.equals("mobile_m_romapp") && row.text.contains("44b7d352026ef7177875a6cb619d638f")) {
					return true;
				}
			}
			return false;
		});
	}
}
