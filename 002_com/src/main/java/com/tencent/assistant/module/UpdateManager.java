package com.tencent.assistant.module;

import com.qq.AppService.AstApp;
import com.tencent.assistant.protocol.jce.AutoDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** The updates on offer for the screens; a change is told with UI event 1012. */
public class UpdateManager {
	private static final UpdateManager instance = new UpdateManager();
	private List updates = new ArrayList();

	public static UpdateManager getInstance() {
		return instance;
	}

	public synchronized void setUpdates(List updates) {
		// Copied, so later changes to the caller's list do not reach the updates.
		this.updates = new ArrayList(updates);
	}

	public synchronized List getUpdates() {
		return new ArrayList(updates);
	}

	/** The auto-downloaded packages the user saw and did not install join the updates. */
	public void addUpdates(List<AutoDownloadInfo> infos) {
		List list = new ArrayList(getUpdates());
		for (AutoDownloadInfo info : infos) {
			// Each package is added after the updates already on offer.
			list.add(AppStateHelper.toSimpleAppModel(info));
		}
		setUpdates(list);
		notifyUpdateChanged();
	}

	public void notifyUpdateChanged() {
		// The screens hear of the change through event 1012 on the app's event handler.
		AstApp.getInstance().getEventHandler().sendEmptyMessage(1012);
	}
}
