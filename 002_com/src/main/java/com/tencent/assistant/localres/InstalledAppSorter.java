package com.tencent.assistant.localres;

import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.List;

/** Orders installed apps most recently updated first. */
public class InstalledAppSorter {

	public static void sort(List<LocalApkInfo> apps) {
		if (apps != null) {
			apps.sort((a, b) -> Long.compare(b.lastModified, a.lastModified));
		}
	}
}
