package com.tencent.assistant.utils.installuninstall;

/** The package file is broken: left leaves it, right downloads it again. */
public class BrokenApkDialog extends TaskConfirmDialogInfo {
	private final InstallUninstallDialogManager manager;

	public BrokenApkDialog(InstallUninstallDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLeftBtnClick() {
		manager.result = false;
		manager.onDialogDismissed();
	}

	@Override
	public void onRightBtnClick() {
		// The result is false even here, because this install is not pursued; a fresh download is
		// scheduled instead.
		manager.result = false;
		manager.startTaskAsync(taskBean.packageName);
		manager.onDialogDismissed();
	}

	@Override
	public void onCancell() {
		manager.result = false;
		manager.onDialogDismissed();
	}
}
