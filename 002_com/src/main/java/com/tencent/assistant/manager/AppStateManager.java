package com.tencent.assistant.manager;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo.DownloadType;
import com.tencent.assistant.download.SimpleDownloadInfo.UIType;
import com.tencent.assistant.model.AppItem;

import java.util.HashMap;

/** The market's app items by id (the plugins on offer), and their download tasks. */
public class AppStateManager {
	private static final AppStateManager instance = new AppStateManager();
	private final HashMap<Integer, AppItem> items = new HashMap<Integer, AppItem>();

	public static AppStateManager getInstance() {
		return instance;
	}

	public synchronized void addApp(AppItem item) {
		// Keyed by appId, so an item with an id already present replaces the earlier one.
		items.put(item.appId, item);
	}

	public synchronized AppItem getAppItem(int appId) {
		return items.get(appId);
	}

	public DownloadTask2 getDownloadTask(AppItem item) {
		// Looked up by package name and version code, not by app id.
		return DownloadManager2.getInstance().getTask(item.packageName, item.versionCode, 0);
	}

	/** A new task for the item, added to the downloads but not started. */
	public DownloadTask2 createDownloadTask(AppItem item, UIType uiType) {
		DownloadTask2 task = new DownloadTask2(item.packageName, item.versionCode);
		task.appId = item.appId;
		task.appName = item.name;
		task.url = item.downloadUrl;
		task.totalLength = item.fileSize;
		task.uiType = uiType;
		task.downloadType = DownloadType.PLUGIN;
		DownloadManager2.getInstance().addTask(task);
		return task;
	}

	public synchronized AppItem getAppItem(String packageName) {
		for (AppItem item : items.values()) {
			// The first match wins. packageName must not be null.
			if (packageName.equals(item.packageName)) {
				return item;
			}
		}
		return null;
	}

	public synchronized void removeApp(String packageName) {
		// Runs under this method's lock, which is reentrant. Only the first item found for the
		// package is removed.
		AppItem item = getAppItem(packageName);
		if (item != null) {
			items.remove(item.appId);
		}
	}
}
