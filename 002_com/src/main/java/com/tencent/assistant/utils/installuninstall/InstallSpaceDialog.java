package com.tencent.assistant.utils.installuninstall;

import android.content.Intent;

import com.qq.AppService.AstApp;
import com.tencent.assistant.ConfirmDialogInfo;

/** Too little room for an install (or a download): left goes on anyway, right opens the installed-app manager to make room. */
public class InstallSpaceDialog extends ConfirmDialogInfo {
	private final InstallUninstallDialogManager manager;

	public InstallSpaceDialog(InstallUninstallDialogManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLeftBtnClick() {
		// Left means "go on anyway", so the result is true.
		manager.result = true;
		manager.onDialogDismissed();
	}

	@Override
	public void onRightBtnClick() {
		manager.result = false;
		// The activity is started from the application context, which needs NEW_TASK.
		AstApp.getInstance().startActivity(new Intent().setClassName(AstApp.getInstance(), "com.tencent.assistant.activity.InstalledAppManagerActivity")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		manager.onDialogDismissed();
	}

	@Override
	public void onCancell() {
		manager.result = false;
		manager.onDialogDismissed();
	}
}
