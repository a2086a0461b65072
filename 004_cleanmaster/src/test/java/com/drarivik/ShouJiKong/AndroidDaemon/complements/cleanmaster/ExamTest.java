package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ViewFlipper;

import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ExamPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.CleanMasterInvokeAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.db.DBManagerBase;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamInvokeAdapter;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import dalvik.system.DexClassLoader;

/**
 * The exam plug-in as the app's asset exam.zip carries it: unzipped into the files folder,
 * ComptApplication and UiInterface loaded from exam/dex/cleanmaster.jar and driven through the
 * host's ExamInvokeAdapter and CleanMasterInvokeAdapter, with a host callback that records the
 * notification the plug-in asks for (the host's own needs the app's icon). The phone has three
 * installed apps, two of them running.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	/** The host's static-method callback as ExamComptApplication answers it. */
	public static class Host {
		public DBManagerBase getDBManagerBase(String path) {
			return DBManagerBase.getIns(path);
		}

		public String getPinYin(String name) {
			return name;
		}

		String notified;

		public void sendExamNotifyOneLine(CharSequence title, int percent, int type) {
			notified = title + " " + percent;
		}
	}

	private final Host host = new Host();

	private Application app;
	private File sd;
	private DexClassLoader loader;
	private ExamInvokeAdapter exam;

	@Before
	public void phone() throws Exception {
		// Each test is a new process: the plug-in's process-wide singletons start empty.
		for (Class<?> c : new Class<?>[] { ExamManager.class, SharePrefs.class, ExamPrefs.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 300000, 300000);
		ShadowStatFs.registerStats(sd, 2000000, 1500000, 1500000);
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

		File dir = app.getFilesDir();
		try (InputStream in = app.getAssets().open("exam.zip"); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				File f = new File(dir, e.getName());
				f.getParentFile().mkdirs();
				if (!e.isDirectory()) {
					Files.copy(zip, f.toPath());
				}
			}
		}
		loader = new DexClassLoader(new File(dir, "exam/dex/cleanmaster.jar").getPath(), dir.getPath(), null,
				app.getClassLoader());
		ExamInvokeAdapter exam = new ExamInvokeAdapter(loader.loadClass(ComptApplication.class.getName()).newInstance());
		exam.setContext(app);
		exam.setStaticMethodIter(null);
		ComptApplication.getInstance().setStaticMethodIter(host);
		exam.setExamPopCallback(host);
		exam.init();
		this.exam = exam;
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private Activity view(int viewId) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewFlipper flipper = new ViewFlipper(activity);
		activity.setContentView(flipper);
		CleanMasterInvokeAdapter ui = new CleanMasterInvokeAdapter(loader.loadClass(UiInterface.class.getName()).newInstance());
		ui.setContext(activity);
		ui.init();
		ui.setViewFlipper(flipper);
		ui.setMapPath("");
		ui.startUI(viewId, null);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void lowMemoryAlarmAsksForTheNotification() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1L << 20;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Calendar morning = Calendar.getInstance();
		morning.set(Calendar.HOUR_OF_DAY, 10);
		SystemClock.setCurrentTimeMillis(morning.getTimeInMillis());
		ExamPrefs.putLong(ExamPrefs.RAM_NOTIFY_TIME_KEY, morning.getTimeInMillis() - 24 * 3600 * 1000L);
		app.sendBroadcast(new Intent(ComptApplication.EXAM_COMPT_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.notified, host.notified.endsWith(" 0"));
	}

	@Test
	public void uninstallViewListsTheInstalledApps() throws Exception {
		Activity uninstall = view(26);
		waitFor(() -> Start.texts(uninstall).contains("Installed3"));
		assertTrue(Start.texts(uninstall).contains("com.example.game"));
	}
}
