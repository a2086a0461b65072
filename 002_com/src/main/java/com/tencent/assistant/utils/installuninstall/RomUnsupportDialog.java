package com.tencent.assistant.utils.installuninstall;

/** This phone's Android is too old for the package; the one button closes the warning. */
public class RomUnsupportDialog extends TaskOneBtnDialogInfo {
	private final InstallUninstallDialogManager manager;

	public RomUnsupportDialog(InstallUninstallDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPositiveClick() {
		// The install never goes ahead after this warning.
		manager.result = false;
		manager.onDialogDismissed();
	}
}
