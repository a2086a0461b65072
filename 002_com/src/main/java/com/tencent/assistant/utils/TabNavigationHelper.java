package com.tencent.assistant.utils;

import android.app.Activity;

import com.tencent.assistant.st.StatReporter;

import java.util.Collections;
import java.util.List;

/**
 * The installed apps were read after the splash: how many there are is reported on the page of the
 * tab in front, or, with the main screen behind another, with the time and the source type.
 */
public class TabNavigationHelper {

	public static void handleLoadedApps(Activity activity, boolean foreground, int pageId, List apps) {
		// A null list is counted as 0 apps.
		int count = apps == null ? 0 : apps.size();
		// The foreground flag is sent as a byte of 1 or 0, and the app count as text in the extra
		// data.
		StatReporter.getInstance().report(pageId, 2000, "local_apps", 100, (byte) (foreground ? 1 : 0),
				Collections.singletonMap("tma_st_extradata", String.valueOf(count)));
	}

	public static void handleLoadedAppsInBackground(int pageId, long time, int type) {
		// Here the type is cast to a byte, and no count is sent.
		StatReporter.getInstance().report(pageId, 2000, "local_apps", 100, time, (byte) type, null, null);
	}
}
