package com.tencent.assistant.module.update;

import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.AutoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** Adds apps to the list of updates that module.UpdateManager keeps (the one list of updates). */
public class UpdateManager {
	private static final UpdateManager instance = new UpdateManager();

	public static UpdateManager getInstance() {
		return instance;
	}

	/** The auto-downloaded packages the user saw and did not install join the updates. */
	public void addUpdates(List<AutoDownloadInfo> infos) {
		com.tencent.assistant.module.UpdateManager updates = com.tencent.assistant.module.UpdateManager.getInstance();
		List list = updates.getUpdates() == null ? new ArrayList() : new ArrayList(updates.getUpdates());
		for (AutoDownloadInfo info : infos) {
			list.add(AppStateHelper.toSimpleAppModel(info));
		}
		updates.setUpdates(list);
		updates.notifyUpdateChanged();
	}
}
