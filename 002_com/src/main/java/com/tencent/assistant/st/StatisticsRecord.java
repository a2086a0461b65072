package com.tencent.assistant.st;

/** The statistics of the installed-app manager: how many apps were uninstalled, by group. */
public class StatisticsRecord {

	/** Reports the uninstalls of newer apps and of apps not used for long. */
	public void reportUninstallCount(short newCount, short usedLessCount) {
		// Both counts go in the extra as one pair: the newer-app count maps to the used-less
		// count.
		StatReporter.getInstance().report(201006, 2000, "uninstall_count", 100, (byte) 0,
				java.util.Collections.singletonMap(Short.valueOf(newCount), Short.valueOf(usedLessCount)));
	}
}
