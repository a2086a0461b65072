package com.tencent.assistant.utils.installuninstall;

import android.widget.Toast;

import com.qq.AppService.AstApp;

/** Shows the result of a root install (or uninstall) as a toast. */
public class InstallResultToastRunnable implements Runnable {
	private final String msg;

	public InstallResultToastRunnable(InstallUninstallHelper helper, String msg) {
		this.msg = msg;
	}

	@Override
	public void run() {
		// Toast needs a thread with a Looper, so this runs on the main thread.
		Toast.makeText(AstApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
