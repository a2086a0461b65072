package com.tencent.assistant.utils.installuninstall;

import com.tencent.assistant.DialogBase;

/** A dialog to show, with the manager that waits for it. */
public class DialogMessage {
	InstallUninstallDialogManager manager;
	/**
	 * Set after construction, before the message is sent.
	 */
	DialogBase dialogInfo;

	public DialogMessage(InstallUninstallDialogManager manager) {
		this.manager = manager;
	}
}
