package com.tencent.assistant;

import com.qq.AppService.AstApp;

/** Tells the screens that the pid changed (UI event 1020), so they send it with their next request. */
public class PidChangeTask implements Runnable {
	public void run() {
		// 1020 must match the code the event handler listens for.
		AstApp.getInstance().getEventHandler().sendEmptyMessage(1020);
	}
}
