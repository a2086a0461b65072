package com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app actions seen since the last report, by package, and the apps this market is downloading
 * (keyed by package name and version code).
 */
public final class AppActionCache {

	private static AppActionCache instance;

	private final HashMap<String, ArrayList<AppActionInfo>> actionsByPackage = new HashMap<String, ArrayList<AppActionInfo>>();
	/**
	 * Not synchronized here; callers of getDownloadingApps must guard it themselves.
	 */
	private final HashMap<String, Long> downloadingApps = new HashMap<String, Long>();

	public static synchronized AppActionCache getInstance() {
		if (instance == null) {
			instance = new AppActionCache();
		}
		return instance;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, Long> getDownloadingApps() {
		return downloadingApps;
	}

	public HashMap<String, ArrayList<AppActionInfo>> getActionsByPackage() {
		return actionsByPackage;
	}

	public synchronized void addAction(AppActionInfo info) {
		// Actions of the same package are appended in arrival order.
		ArrayList<AppActionInfo> list = actionsByPackage.get(info.getPackageName());
		if (list == null) {
			list = new ArrayList<AppActionInfo>();
			actionsByPackage.put(info.getPackageName(), list);
		}
		list.add(info);
	}

	/** The last action of each package. */
	public synchronized ArrayList<AppActionInfo> getLatestActions() {
		// The last-added action of each package. The list order follows the HashMap, not time.
		ArrayList<AppActionInfo> latest = new ArrayList<AppActionInfo>();
		for (ArrayList<AppActionInfo> list : actionsByPackage.values()) {
			// A list can be empty only if a caller emptied it through getActionsByPackage.
			if (!list.isEmpty()) {
				latest.add(list.get(list.size() - 1));
			}
		}
		return latest;
	}
}
