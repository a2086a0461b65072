/*
 * Installs queued APK files one at a time through a system install call and reacts to each result
 * in a callback. enqueue adds an IInstallInfo to a FIFO list and calls installNext, which pops the
 * head, skips entries whose file is gone, and starts an install. While that install is pending,
 * the installing flag blocks further starts. The installObserver callback then reports the
 * outcome, broadcasts progress, shows a toast on failure, clears the flag and calls installNext
 * again. Both paths also write entries to a per-package ReportEvent when EventRegistry has one.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.content.pm.IPackageInstallObserver;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IInstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.common.kinfoc.EventRegistry;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.ReportEvent;

import java.io.File;
import java.util.LinkedList;

public class AppInstallManager {
	private static AppInstallManager instance = null;
	/**
	 * FIFO of installs waiting to start; installNext removes items from the front.
	 */
	protected LinkedList<IInstallInfo> pendingInstalls = new LinkedList<IInstallInfo>();
	/**
	 * Item whose install is in progress, shared between installNext and the callback; null when
	 * the queue ran empty.
	 */
	IInstallInfo currentInstall = null;

	private AppInstallManager() {
	}

	/**
	 * A null info is not queued but still calls installNext, so this can also restart a stalled
	 * queue.
	 */
	public final synchronized void enqueue(IInstallInfo info) {
		if (null != info)
			pendingInstalls.add(info);
		installNext();
	}

	public static AppInstallManager getInstance() {
		if (instance == null) {
			synchronized (AppInstallManager.class) {
				if (instance == null)
					instance = new AppInstallManager();
			}
		}
		return instance;
	}

	/**
	 * PackageInstall进度回调接口
	 */
	private final IPackageInstallObserver installObserver = new IPackageInstallObserver.Stub() {
		public final void packageInstalled(String packageName, int returnCode) {
			Logger.debug("AppInstallManager", packageName);
			Logger.debug("AppInstallManager", returnCode + "");
			// With no current item there is nothing to report, so the flag is cleared and the
			// queue resumes.
			if (null == currentInstall) {
				installing = false;
				installNext();
				return;
			}
			// Falls back to the queued package name so the event lookup still works when the
			// callback passes null.
			String pkgName = (packageName == null) ? currentInstall.getPkgName()
					: packageName;
			ReportEvent event = EventRegistry.getInstance().getEvent(pkgName);
			if (event != null) {
				event.addFormattedEntry("j",
						"1", String.valueOf(returnCode), packageName);
				if (packageName == null) {
					event.addFormattedEntry(
							"j", "3",
							"packageName=null");
				}
			}
			File file = new File(currentInstall.getDownloadPath());
			// The app id is removed from ignoredIds for every outcome of this callback.
			AppUpgradeFragment.ignoredIds.remove(currentInstall.getAppId());

			// Only returnCode 1 with a known package name takes this branch, which broadcasts
			// state 3 with progress 0. A null name sends even returnCode 1 to the failure branches
			// below.
			if (1 == returnCode && packageName != null) {
				AppDownloadManager.sendProgressBroadcast(currentInstall.getAppId(),
						3, 0);
			} else {
				// For returnCode 0, the APK is handed to the interactive installer, and 2/100 is
				// broadcast with error 8.
				if (returnCode == 0) {
					AppTaskHelper.openApkInstaller(currentInstall.getDownloadPath(),
							currentInstall.getPkgName());
					AppDownloadManager.sendProgressBroadcast(currentInstall.getAppId(),
							2, 100);
					if (event != null) {
						KInfocReporter
								.reportInstallError(
										event,
										(short) 8);
					}
				} else {

					// The missing-file check comes before the -4 check, so a deleted file always
					// gives the file-not-found toast and error 3, whatever the return code.
					if (null != file && !file.exists()) {
						ActivityNavigator
								.getInstance()
								.post(new Runnable() {
									public void run() {
										BasicActivity
												.showToast(
														DaemonApplication.application
																.getString(R.string.upgrade_file_not_found),
														Toast.LENGTH_SHORT);
									}
								});
						if (event != null) {
							event.addFormattedEntry(
									"j",
									"2", currentInstall.getDownloadPath());
							KInfocReporter
									.reportInstallError(
											event,
											(short) 3);
						}
					} else if (-4 == returnCode) {
						ActivityNavigator
								.getInstance()
								.post(new Runnable() {
									public void run() {
										BasicActivity
												.showToast(
														DaemonApplication.application
																.getString(R.string.upgrade_signature_error),
														Toast.LENGTH_SHORT);
									}
								});
						if (event != null) {
							KInfocReporter
									.reportInstallError(
											event,
											(short) 4);
						}
					} else {
						ActivityNavigator
								.getInstance()
								.post(new Runnable() {
									public void run() {
										BasicActivity
												.showToast(
														DaemonApplication.application
																.getString(R.string.upgrade_installing_error),
														Toast.LENGTH_SHORT);
									}
								});
						if (event != null) {
							KInfocReporter
									.reportInstallError(
											event,
											(short) 5);
						}
					}

					// The file check is repeated so that a missing file broadcasts -2 with
					// progress 0, while other failures broadcast 2 with progress 100.
					if (null != file && !file.exists())
						AppDownloadManager.sendProgressBroadcast(currentInstall.getAppId(),
								-2, 0);
					else
						AppDownloadManager.sendProgressBroadcast(currentInstall.getAppId(),
							2, 100);
				}

			}
			// Every path through the callback ends by clearing the flag and starting the next
			// queued item.
			installing = false;
			installNext();
		}
	};

	/**
	 * True only between a successful installPackage call and its callback; while it is set,
	 * installNext does nothing.
	 */
	boolean installing = false;

	/**
	 * Takes the head of the queue, or null when the queue is empty. A missing file leaves
	 * installing false and moves on to the next queued item.
	 */
	final synchronized void installNext() {
		if (installing)
			return;
		IInstallInfo info = null;
		if (pendingInstalls.size() > 0) {
			info = pendingInstalls.get(0);
			pendingInstalls.remove(0);
		}
		currentInstall = info;
		// Each consecutive missing file recurses into installNext once more.
		IInstallInfo apkInfo = currentInstall;
		if (apkInfo != null) {
			File file = new File(apkInfo.getDownloadPath());
			ReportEvent event = EventRegistry.getInstance().getEvent(
					apkInfo.getPkgName());
			if (event != null) {
				event.addFormattedEntry(
						"f", "1",
						apkInfo.getDownloadPath(), apkInfo.getPkgName());
			}
			if (!file.exists()) {
				if (event != null) {
					event.addFormattedEntry(
							"f", "2");
				}
				installNext();
			} else {
				// Set before the call so that any installNext during the wait returns early.
				installing = true;
				boolean result = AppTaskHelper.installPackage(apkInfo.getDownloadPath(),
						installObserver, apkInfo.getPkgName());
				if (event != null) {
					event.addFormattedEntry(
							"f", "3",
							String.valueOf(result));
				}
				// If the silent install did not start, the interactive installer is opened instead
				// and the item counts as done. Error 2 is reported only if that also fails.
				if (!result) {
					boolean openSucc = AppTaskHelper.openApkInstaller(currentInstall
							.getDownloadPath(), currentInstall.getPkgName());
					installing = false;
					AppDownloadManager.sendProgressBroadcast(currentInstall.getAppId(),
							2, 100);
					AppUpgradeFragment.ignoredIds.remove(currentInstall.getAppId());
					if (event != null) {
						event.addFormattedEntry(
								"f",
								"4");
						if (!openSucc) {
							KInfocReporter
									.reportInstallError(
											event,
											(short) 2);
						}
					}
					installNext();
				} else {
					// The install started; the queue now waits for packageInstalled to continue.
					AppTaskHelper.reportPackageState(currentInstall.getPkgName());
				}
			}
		}
	}
}
