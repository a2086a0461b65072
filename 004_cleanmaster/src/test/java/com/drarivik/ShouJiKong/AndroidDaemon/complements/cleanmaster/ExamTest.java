package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ExamPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamInvokeAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalvik.system.DexClassLoader;

/**
 * The RAM alarm of the exam plug-in as the app's asset exam.zip carries it: unzipped into the files
 * folder, ComptApplication loaded from exam/dex/cleanmaster.jar and driven through the host's
 * ExamInvokeAdapter, with a pop-up callback that records the notification the plug-in asks for
 * (the host's own notification needs the app's icon, which the manifest does not name).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
	/** The host's pop-up callback as ExamComptApplication answers it. */
	public static class Host {
		/**
		 * Null until the plug-in asks for a notification.
		 */
		String notified;

		public void sendExamNotifyOneLine(CharSequence title, int percent, int type) {
			notified = title + " " + percent;
		}
	}

	@Test
	public void lowMemoryAlarmAsksForTheNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = app.getFilesDir();
		try (InputStream in = app.getAssets().open("exam.zip"); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				File f = new File(dir, e.getName());
				// Parent folders are made here, since a file entry may come before its folder
				// entry.
				f.getParentFile().mkdirs();
				if (!e.isDirectory()) {
					// Files.copy stops at the end of the current entry, where ZipInputStream
					// reports end of stream.
					Files.copy(zip, f.toPath());
				}
			}
		}
		// The files folder also takes the optimized dex; with the app's class loader as parent,
		// classes the host and plug-in share resolve to one copy.
		DexClassLoader loader = new DexClassLoader(new File(dir, "exam/dex/cleanmaster.jar").getPath(), dir.getPath(), null,
				app.getClassLoader());
		// Only the class name is taken from the test's ComptApplication; the instance comes from
		// the jar.
		ExamInvokeAdapter exam = new ExamInvokeAdapter(loader.loadClass(ComptApplication.class.getName()).newInstance());
		Host host = new Host();
		exam.setContext(app);
		exam.setExamPopCallback(host);
		exam.init();

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Available memory set to 1 MB, low enough for the alarm.
		memory.availMem = 1L << 20;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// noon where the test runs (the alert's 8:00-24:00 window is read in the default time zone),
		// the last alert a day ago
		int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Shifts the zone so the local hour is 12: at 15:00 UTC this gives "GMT-03:00".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
		ExamPrefs.putLong(ExamPrefs.RAM_NOTIFY_TIME_KEY, System.currentTimeMillis() - 24 * 3600 * 1000L);
		app.sendBroadcast(new Intent(ComptApplication.EXAM_COMPT_ACTION));
		// Runs the broadcast's delivery before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		// The message shows what was recorded when the check fails.
		assertTrue(host.notified, host.notified.endsWith(" 0"));
	}
}
