package com.tencent.assistant.utils.installuninstall;

import com.qq.AppService.AstApp;

/**
 * Works through the normal install queue: each install is checked (space, broken file, Android
 * version, signature) and handed to the system's installer; an uninstall opens the system's
 * uninstall screen. Waits while the queue is empty.
 */
public class InstallThread extends Thread {
	private final InstallUninstallHelper helper;
	/**
	 * Volatile, so other threads see which task is running; null between tasks.
	 */
	volatile InstallUninstallHelper.TaskBean currentTask;

	public InstallThread(InstallUninstallHelper helper) {
		super("install");
		this.helper = helper;
	}

	@Override
	public void run() {
		while (true) {
			InstallUninstallHelper.TaskBean task = helper.pollTask();
			if (task == null) {
				// Blocks until a task is added, then polls again.
				helper.waitForTask();
				continue;
			}
			currentTask = task;
			try {
				// An action of -1 means uninstall; everything else is an install that must pass
				// the checks first.
				if (task.action == -1) {
					InstallUnstallUtil.uninstallByPackageInstaller(AstApp.getInstance(), task.packageName);
				} else if (helper.checkInstallable(new InstallUninstallDialogManager(), task)) {
					InstallUnstallUtil.installByPackageInstaller(AstApp.getInstance(), task.filePath);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			currentTask = null;
		}
	}
}
