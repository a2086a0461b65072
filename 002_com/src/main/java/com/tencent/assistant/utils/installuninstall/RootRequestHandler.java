package com.tencent.assistant.utils.installuninstall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.assistant.utils.DialogUtils;

/** On the main thread: asks the user whether an install (the message's task) may use root. */
public class RootRequestHandler extends Handler {

	public RootRequestHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof InstallUninstallHelper.TaskBean) {
			InstallUninstallHelper.TaskBean task = (InstallUninstallHelper.TaskBean) msg.obj;
			// When the dialog cannot be shown, the task still goes to the normal queue, so it is
			// not lost.
			if (DialogUtils.showConfirmDialog(InstallUninstallHelper.getInstance().buildRootAuthDialog(task)) == null) {
				InstallUninstallHelper.getInstance().addTask(task);
			}
		}
	}
}
