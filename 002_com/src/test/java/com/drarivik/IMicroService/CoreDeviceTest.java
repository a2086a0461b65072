package com.drarivik.IMicroService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.drarivik.IMicroService.deviceinfo.DeviceSnapshot;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.IMicroService.root.RootListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceTest {

	/** Device info: the snapshot counts the installed apps, system apps apart. */
	@Test
	public void snapshotCountsTheInstalledApps() {
		// Counted first, because the package manager may already hold packages; only the
		// difference is checked.
		int before = new DeviceSnapshot(RuntimeEnvironment.getApplication()).getThirdPartyAppCount();
		install("com.example.user", 0);
		// A package with FLAG_SYSTEM must not raise the count.
		install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
		DeviceSnapshot snapshot = new DeviceSnapshot(RuntimeEnvironment.getApplication());
		assertEquals(before + 1, snapshot.getThirdPartyAppCount());
		assertEquals(Build.BRAND, snapshot.getBrand());
	}

	/** Without su, a root request is not granted (1), told on the main thread, and no command runs as root. */
	@Test
	public void noSuMeansNoRoot() throws Exception {
		final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(1);
		RootHelper.requestRoot(new RootListener() {
			@Override
			public void onRootDenied() {
				// Records the thread as well, so a callback off the main thread fails with a
				// readable value.
				heard.add(Looper.myLooper() == Looper.getMainLooper() ? "denied" : "denied off the main thread");
			}

			@Override
			public void onRootAccepted() {
				heard.add("accepted");
			}
		});
		String answer = null;
		// Up to 200 rounds of idling the main looper and waiting 50 ms, about 10 seconds in all.
		for (int i = 0; i < 200 && answer == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			answer = heard.poll(50, TimeUnit.MILLISECONDS);
		}
		assertEquals("denied", answer);
		assertEquals(false, RootHelper.isRooted());
		// -1 shows the command was not run.
		assertEquals(-1, RootHelper.runRootCmdCode("pm uninstall com.example.user"));
	}

	private static void install(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
