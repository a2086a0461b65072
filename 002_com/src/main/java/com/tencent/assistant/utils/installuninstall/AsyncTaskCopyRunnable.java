package com.tencent.assistant.utils.installuninstall;

/** Replaces the installed app signed otherwise: it is uninstalled, then the new package is installed. */
public class AsyncTaskCopyRunnable implements Runnable {
	private final InstallUninstallDialogManager manager;

	public AsyncTaskCopyRunnable(InstallUninstallDialogManager manager, String packageName) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// The manager's task bean must be set before this runs; the package name passed in is not
		// kept.
		InstallUninstallHelper.getInstance().dispatchTask(manager.taskBean);
	}
}
