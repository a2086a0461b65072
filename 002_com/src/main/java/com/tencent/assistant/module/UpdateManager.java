package com.tencent.assistant.module;

import com.qq.AppService.AstApp;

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
		this.updates = new ArrayList(updates);
	}

	public synchronized List getUpdates() {
		return new ArrayList(updates);
	}

	public void notifyUpdateChanged() {
		AstApp.getInstance().getEventHandler().sendEmptyMessage(1012);
	}
}
