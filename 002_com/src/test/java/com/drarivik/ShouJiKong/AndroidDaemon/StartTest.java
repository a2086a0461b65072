package com.drarivik.ShouJiKong.AndroidDaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsTheApplicationAndResolvesTheLauncher() {
		// The application Robolectric created must have set both static fields.
		assertSame(RuntimeEnvironment.getApplication(), DaemonApplication.instance);
		assertSame(DaemonApplication.instance, DaemonApplication.appContext);
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(Start.intent(null, null, null, null), 0);
		assertEquals("com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity", info.activityInfo.name);
	}
}
