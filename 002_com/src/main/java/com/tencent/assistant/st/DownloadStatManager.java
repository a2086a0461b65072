package com.tencent.assistant.st;

import com.tencent.assistant.model.StatInfo;

/** The statistics of downloads: a download started (app, kind, ticket, scene, size, channel). */
public class DownloadStatManager {
	private static final DownloadStatManager instance = new DownloadStatManager();

	public static DownloadStatManager getInstance() {
		return instance;
	}

	/**
	 * Reports with the scene as page, 2000 as previous page and the ticket as slot. The extra maps
	 * the app id to its channel.
	 */
	public void reportDownloadStart(long appId, byte type, String ticket, int scene, StatInfo statInfo, long size, String channelId) {
		StatReporter.getInstance().report(scene, 2000, ticket, 900, type, java.util.Collections.singletonMap(Long.valueOf(appId), channelId));
	}
}
