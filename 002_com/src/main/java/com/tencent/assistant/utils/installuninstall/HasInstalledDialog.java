package com.tencent.assistant.utils.installuninstall;

/** The package is installed already (same or newer version): left keeps it, right installs anyway. */
public class HasInstalledDialog extends TaskConfirmDialogInfo {
	private final InstallUninstallDialogManager manager;

	public HasInstalledDialog(InstallUninstallDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLeftBtnClick() {
		manager.result = false;
		manager.onDialogDismissed();
	}

	@Override
	public void onRightBtnClick() {
		// Only this button sets the result to true, letting the install go ahead.
		manager.result = true;
		manager.onDialogDismissed();
	}

	@Override
	public void onCancell() {
		manager.result = false;
		manager.onDialogDismissed();
	}
}
