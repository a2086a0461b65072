package com.tencent.assistant.manager;

import com.tencent.assistant.protocol.jce.AutoDownloadCfg;

import java.util.Hashtable;
import java.util.Map;

/** The update lists (by update type) kept between the update checks of a run. */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private Map updateMap = new Hashtable();
	private AutoDownloadCfg autoDownloadCfg;

	public static AppManager getInstance() {
		return instance;
	}

	public synchronized Map getUpdateMap() {
		// Callers get a copy, so their changes do not reach the stored map.
		return new Hashtable(updateMap);
	}

	public synchronized void saveUpdateMap(Map map) {
		// The given map is copied, so later changes to it are not seen. As a Hashtable, it throws
		// on a null key or value.
		updateMap = new Hashtable(map);
	}

	/** The server's auto-download settings; none until the server sends them. */
	public synchronized AutoDownloadCfg getAutoDownloadCfg() {
		return autoDownloadCfg;
	}
}
