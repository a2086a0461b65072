package com.tencent.assistant.localres;

import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.model.SimpleAppModel;

import java.util.List;

/** Orders installed apps (LocalApkInfo or SimpleAppModel) most recently updated first. */
public class InstalledAppSorter {

	public static void sort(List<?> apps) {
		if (apps != null) {
			// b before a sorts newest first. List.sort is stable, so apps with equal times keep
			// their order.
			apps.sort((a, b) -> Long.compare(time(b), time(a)));
		}
	}

	private static long time(Object app) {
		// Anything that is not a SimpleAppModel is cast to LocalApkInfo, so any other element type
		// throws ClassCastException.
		return app instanceof SimpleAppModel ? ((SimpleAppModel) app).localModifiedTime : ((LocalApkInfo) app).lastModified;
	}
}
