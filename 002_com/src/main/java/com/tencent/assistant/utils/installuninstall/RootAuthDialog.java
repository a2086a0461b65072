package com.tencent.assistant.utils.installuninstall;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.ConfirmDialogInfo;

/** The root request: allowed, installs go through the root queue from now on; refused or closed, this one goes to the system's installer. */
public class RootAuthDialog extends ConfirmDialogInfo {
	private final InstallUninstallHelper helper;
	private final InstallUninstallHelper.TaskBean task;

	public RootAuthDialog(InstallUninstallHelper helper, InstallUninstallHelper.TaskBean task) {
		this.helper = helper;
		this.task = task;
		// Can be closed without a button, which takes the onCancell path.
		this.cancelable = true;
	}

	@Override
	public void onLeftBtnClick() {
		// Refusing queues the task on the normal queue.
		helper.addTask(task);
	}

	@Override
	public void onRightBtnClick() {
		AppConfig.getInstance().setRootInstallEnabled(true);
		task.type = 0;
		helper.addUninstallTask(task);
	}

	@Override
	public void onCancell() {
		helper.addTask(task);
	}
}
