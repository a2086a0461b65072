package com.tencent.assistant.utils.installuninstall;

/**
 * Works through the root queue: installs (action 1) and uninstalls (action -1) as root. UI events:
 * 1025 an uninstall starts, 1026 it succeeded, 1027 it failed, 1023 a silent install succeeded,
 * 1024 it failed (the task rides along). Waits while the queue is empty.
 */
public class UninstallThread extends Thread {
	/**
	 * helper is the only source of tasks: it owns the queue and uninstallLock, and the UI events
	 * go through its eventDispatcher.
	 */
	private final InstallUninstallHelper helper;
	volatile InstallUninstallHelper.TaskBean currentTask;

	public UninstallThread(InstallUninstallHelper helper) {
		super("uninstall");
		this.helper = helper;
	}

	@Override
	public void run() {
		while (true) {
			InstallUninstallHelper.TaskBean task = helper.pollUninstallTask();
			if (task == null) {
				// The queue is checked again under the lock, so a task added after the poll does
				// not leave the thread waiting while work is queued.
				synchronized (InstallUninstallHelper.uninstallLock) {
					if (helper.isUninstallQueueEmpty()) {
						try {
							InstallUninstallHelper.uninstallLock.wait();
						} catch (InterruptedException e) {
							// An interrupt while waiting ends the thread for good.
							return;
						}
					}
				}
				continue;
			}
			currentTask = task;
			boolean result;
			// Only -1 means uninstall; any other action is handled as an install.
			if (task.action == -1) {
				send(1025, task);
				result = InstallUnstallUtil.rootUninstall(task.packageName);
				send(result ? 1026 : 1027, task);
			} else {
				result = InstallUnstallUtil.rootInstall(task.filePath);
				send(result ? 1023 : 1024, task);
			}
			helper.showRootResultToast(task.action, result, task);
			currentTask = null;
		}
	}

	private void send(int event, InstallUninstallHelper.TaskBean task) {
		helper.eventDispatcher.getHandler().obtainMessage(event, task).sendToTarget();
	}
}
