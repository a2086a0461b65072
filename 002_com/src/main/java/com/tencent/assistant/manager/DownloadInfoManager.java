package com.tencent.assistant.manager;

import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.model.SimpleAppModel;

/** The market downloads of the apps, as the pages ask for them. */
public class DownloadInfoManager {
	private static final DownloadInfoManager instance = new DownloadInfoManager();

	public static DownloadInfoManager getInstance() {
		return instance;
	}

	public DownloadInfo getDownloadInfo(SimpleAppModel app) {
		return DownloadManager2.getInstance().getDownloadInfo(app);
	}

	/** The market download with this ticket (task id). */
	public DownloadInfo getDownloadInfo(String ticket) {
		return DownloadManager2.getInstance().getDownloadInfoById(ticket);
	}
}
