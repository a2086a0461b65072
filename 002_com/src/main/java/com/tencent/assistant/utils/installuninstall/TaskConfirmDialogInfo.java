package com.tencent.assistant.utils.installuninstall;

import com.tencent.assistant.ConfirmDialogInfo;

/** A two-button warning about one install. */
public class TaskConfirmDialogInfo extends ConfirmDialogInfo {
	/**
	 * Must be set before a button is clicked, because subclasses read its package name.
	 */
	public InstallUninstallHelper.TaskBean taskBean;
}
