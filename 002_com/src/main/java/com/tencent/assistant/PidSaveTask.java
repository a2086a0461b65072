package com.tencent.assistant;

import com.qq.AppService.AstApp;
import com.tencent.assistant.utils.FileUtil;

/** Saves the pid (the server's id of this install) where Global.loadPid reads it. */
public class PidSaveTask implements Runnable {
	private final String pid;

	public PidSaveTask(String pid) {
		this.pid = pid;
	}

	public void run() {
		// The path must match PidDeleteTask's files/.pid, or the pid outlives deletion.
		FileUtil.write(AstApp.getInstance().getFilesDir().getAbsolutePath() + "/.pid", pid);
	}
}
