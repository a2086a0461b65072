package com.tencent.assistant.utils.installuninstall;

import com.qq.AppService.AstApp;
import com.tencent.assistant.utils.PackageUtils;

/** Installs a package file as root; when that fails, the system's installer takes it. */
public class SilentInstallRunnable implements Runnable {
	private final InstallUninstallHelper helper;
	private final String filePath;
	private final long fileSize;
	private final String requestCode;
	private final String callerUin;

	public SilentInstallRunnable(InstallUninstallHelper helper, String filePath, long fileSize, String requestCode, String callerUin) {
		this.helper = helper;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.requestCode = requestCode;
		this.callerUin = callerUin;
	}

	@Override
	public void run() {
		// The system's installer is opened only when the root install fails.
		boolean result = InstallUnstallUtil.rootInstall(filePath);
		InstallUninstallHelper.TaskBean task = new InstallUninstallHelper.TaskBean(0, 1, filePath, null, 0, null, null, null, fileSize, true);
		task.setRequestCode(requestCode);
		if (!result) {
			InstallUnstallUtil.installByPackageInstaller(AstApp.getInstance(), filePath);
		}
		// Sends 1023 on root success and 1024 on failure, after the fallback has been started.
		helper.eventDispatcher.getHandler().obtainMessage(result ? 1023 : 1024, task).sendToTarget();
	}
}
