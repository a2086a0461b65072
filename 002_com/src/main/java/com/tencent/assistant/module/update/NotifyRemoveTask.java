package com.tencent.assistant.module.update;

import com.qq.AppService.AstApp;

/** Tells the screens (event 1019) which app was removed from the ignored updates. */
public class NotifyRemoveTask implements Runnable {
	private final IgnoreItem item;

	public NotifyRemoveTask(AppUpdateEngine engine, IgnoreItem item) {
		this.item = item;
	}

	public void run() {
		// Posted to the app's event handler with only the package name; the version is not sent.
		AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1019, item.packageName));
	}
}
