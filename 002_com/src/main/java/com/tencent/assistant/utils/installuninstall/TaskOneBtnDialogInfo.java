package com.tencent.assistant.utils.installuninstall;

import com.qq.AppService.AstApp;
import com.tencent.assistant.DialogInfo;

/** A one-button warning about one install, shown on the screen in front. */
public class TaskOneBtnDialogInfo extends DialogInfo {
	public InstallUninstallHelper.TaskBean taskBean;

	public TaskOneBtnDialogInfo() {
		// Binds to whichever activity is current at construction time.
		super(AstApp.getCurrentActivity());
	}
}
