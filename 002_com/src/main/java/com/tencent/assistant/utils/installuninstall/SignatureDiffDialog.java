package com.tencent.assistant.utils.installuninstall;

/** The installed app is signed otherwise: left leaves it, right uninstalls it and installs the new one. */
public class SignatureDiffDialog extends TaskConfirmDialogInfo {
	private final InstallUninstallDialogManager manager;

	public SignatureDiffDialog(InstallUninstallDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLeftBtnClick() {
		manager.result = false;
		manager.onDialogDismissed();
	}

	@Override
	public void onRightBtnClick() {
		// False, because the current install stops; the replacement runs as a separate task.
		manager.result = false;
		manager.startTaskAsyncCopy(taskBean.packageName);
		manager.onDialogDismissed();
	}

	@Override
	public void onCancell() {
		manager.result = false;
		manager.onDialogDismissed();
	}
}
