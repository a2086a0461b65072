package com.tencent.assistant.module.update;

import com.qq.AppService.AstApp;

/** Tells the screens (event 1018) which app was added to the ignored updates. */
public class NotifyAddTask implements Runnable {
	private final IgnoreItem item;

	public NotifyAddTask(AppUpdateEngine engine, IgnoreItem item) {
		this.item = item;
	}

	public void run() {
		// Only the package name goes with the message; the version is not sent.
		AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1018, item.packageName));
	}
}
