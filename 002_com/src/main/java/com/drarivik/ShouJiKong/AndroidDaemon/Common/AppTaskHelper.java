/*
 * Static helpers that install, uninstall, launch and open settings for apps, choosing between a
 * silent root route and the system's own install or uninstall screens. Before each install or
 * uninstall, a TimedEntry holding the package name and a version code is added to the shared
 * TaskQueue singleton. Each step also appends coded entries to the package's ReportEvent from
 * EventRegistry, but only when one exists. installDownloaded is the main entry point: it checks
 * the downloaded file, then either requests root (continuing in InstallCallback), queues a root
 * install with AppInstallManager, or falls back to openApkInstaller.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.Toast;

import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.IMicroService.root.RootManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppInstallManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUninstallManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.TaskQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.TimedEntry;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IInstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall.UninstallRootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.common.kinfoc.EventRegistry;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.ReportEvent;

import java.io.File;

public final class AppTaskHelper {
	/**
	 * Queues a TimedEntry whose type and version come from the first source that knows the
	 * package. The upgrade list bean gives type 0 with the bean's version; otherwise the installed
	 * PackageInfo gives type 0 with its versionCode; otherwise the entry is type 1 with version 0.
	 * A null or empty name does nothing. Example: a package that is in neither the list nor on the
	 * device queues (1, name, 0) and logs "newInstall".
	 */
	public static void reportPackageState(String packageName) {
		if (packageName != null && packageName.length() > 0) {
			ReportEvent event = EventRegistry.getInstance().getEvent(packageName);
			ListAppBean bean = AppUpgradeManager2.getInstance().getListAppBean(packageName);
			if (bean != null) {
				TaskQueue.getInstance().add(new TimedEntry(0, packageName, bean.getVersioncode()));
				if (event != null) {
					event.addFormattedEntry("m", "1", "upgrade");
				}
			} else {
				PackageInfo info = AppTaskHelper.getInstalledPackageInfo(packageName);
				if (info != null) {
					TaskQueue.getInstance().add(new TimedEntry(0, packageName, info.versionCode));
					if (event != null) {
						event.addFormattedEntry("m", "3", packageName, String.valueOf(info.versionCode), "installToUpgrade");
					}
				} else {
					TaskQueue.getInstance().add(new TimedEntry(1, packageName, 0L));
					if (event != null) {
						event.addFormattedEntry("m", "2", "newInstall");
					}
				}
			}
		}
	}

	/**
	 * Adds the queue entry first, then hands the APK to the system installer through a VIEW
	 * intent. Returns false only when startActivity throws, and the exception message is then
	 * added to the event.
	 */
	public static boolean openApkInstaller(String filePath, String packageName) {
		Intent intent;
		boolean started = true;
		AppTaskHelper.reportPackageState(packageName);
		ReportEvent event = EventRegistry.getInstance().getEvent(packageName);
		if (event != null) {
			event.addFormattedEntry("p", "0");
		}

		intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse(filePath);
		// A plain path such as "/sdcard/a.apk" parses with no scheme, so it is wrapped as a file
		// Uri; a string that already has a scheme is used as parsed.
		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(filePath));
		}

		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required because the application context, not an Activity, starts this
		// intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			DaemonApplication.appContext.startActivity(intent);
			return started;
		}
		catch(Exception e) {
			Logger.logException("CAppTask", e);
			if(event != null) {
				event.addFormattedEntry("p", "1", e.getMessage());
			}

			started = false;
		}

		return started;
	}

	/**
	 * Returns true whenever the downloaded file exists, whichever install route is taken. Returns
	 * false when the path is null or the file is missing. When no event exists yet,
	 * enforceReportEvent creates one for the package so that these diagnostics are still recorded.
	 */
	public static boolean installDownloaded(final Context context, final IInstallInfo info, boolean enforceReportEvent) {
		ReportEvent event = EventRegistry.getInstance().getEvent(info.getPkgName());
		if(event == null && enforceReportEvent) {
			event = EventRegistry.getInstance().getOrCreateEvent(info.getPkgName(), "", ((byte)2));
		}

		if(info != null && info.getDownloadPath() != null) {
			File file = new File(info.getDownloadPath());
			if(event != null) {
				event.addFormattedEntry("e", "1", info.getDownloadPath(), String.valueOf(info.isDiffSigUpgrade()));
			}

			if(file.exists()) {
				// A silent install needs CConstant.isRunning, a non-zero app id and a context;
				// without all three, the system installer screen is used.
				if(CConstant.isRunning && info.getAppId() != 0 && context != null) {
					if(!RootHelper.isRooted()) {
						if(event != null) {
							event.addFormattedEntry("e", "4");
						}

						// Ask for root first; the callback continues the install
						RootHelper.getInstance();
						// The install does not continue here. InstallCallback receives the same
						// context, info and flag and takes over once the root request answers.
						RootHelper.requestRoot(new InstallCallback(context, info, enforceReportEvent));
					}
					else {
						if(event != null) {
							event.addFormattedEntry("e", "5");
						}

						AppDownloadManager.sendProgressBroadcast(info.getAppId(), 8, 100);
						// Android rejects an update signed with a different key, so the old
						// package is removed silently before the new one is queued.
						if(info.isDiffSigUpgrade()) {
							boolean uninstalled = AppTaskHelper.silentUninstall(info.getPkgName());
							if(event != null) {
								event.addFormattedEntry("e", "6", String.valueOf(uninstalled));
							}
						}

						AppUpgradeFragment.ignoredIds.add(info.getAppId());
						if(event != null) {
							event.addFormattedEntry("e", "6");
							// The send flag is false on this root path and true on the
							// installer-screen path below.
							event.setSendFlag(false);
						}

						AppInstallManager.getInstance().enqueue(info);
						if(event != null) {
							event.addFormattedEntry("e", "7");
						}
					}
				}
				else {
					boolean installerStarted = AppTaskHelper.openApkInstaller(info.getDownloadPath(), info.getPkgName());
					// On the non-root path, the old package is removed through the system
					// uninstall screen, which is started after the installer intent.
					if(info.isDiffSigUpgrade() && context != null) {
						boolean uninstallStarted = AppTaskHelper.startUninstallIntent(context, info.getPkgName());
						if(event != null) {
							event.addFormattedEntry("e", "2", String.valueOf(uninstallStarted));
						}
					}

					if(event != null) {
						event.setSendFlag(true);
						event.addFormattedEntry("e", "3", String.valueOf(CConstant.isRunning), String.valueOf(info.getAppId()), String.valueOf(installerStarted));
						if(!installerStarted) {
							// A failed installer start reports error code 2; a missing file
							// reports 3, and a null info or path reports 1.
							KInfocReporter.reportInstallError(event, ((short)2));
						}
					}
				}

				return true;
			}
			else {
				ActivityNavigator.getInstance().post(new Runnable() {
					public void run() {
						Toast.makeText(context, context.getString(R.string.install_package_missing), Toast.LENGTH_SHORT).show();
					}
				});
				if(event != null) {
					// After posting the toast, the event records the storage state and whether the
					// parent folder exists and can be read or written.
					event.addFormattedEntry("e", "8", Environment.getExternalStorageState(), "file!=null");
					if(file.getParentFile() != null) {
						File parentFile = file.getParentFile();
						if(parentFile.exists()) {
							event.addFormattedEntry("e", "9", "parentExist", (parentFile.canRead()? "canRead" : "notRead"), (parentFile.canWrite()?"canWrite" : "notWrite"));
						}
						else {
							event.addFormattedEntry("e", "10", "parentNotExist");
						}
					}

					KInfocReporter.reportInstallError(event, ((short)3));
				}

				return false;
			}
		}

		if(event != null) {
			event.addFormattedEntry("e", "0", (info == null ? "null1" : "null2"));
			KInfocReporter.reportInstallError(event, ((short)1));
		}

		return false;
	}

	/**
	 * Returns silently when the app, the context or the package name is null. When running, an app
	 * that already has root is flagged as auto-uninstalling and appended to AppUninstallManager;
	 * without root, UninstallRootListener continues after the root request. When not running, the
	 * system delete screen is used.
	 */
	public static void uninstallApp(Context context, ListAppBean app, Button enableWithText) {
		if(app == null || context == null) {
			return;
		}

		if(app.getPkname() == null) {
			return;
		}

		// The flag is cleared first so that it ends up true only on the silent queue path.
		app.setIsAtuoUninstalling(false);
		if(CConstant.isRunning) {
			if(!RootHelper.isRooted()) {
				RootHelper.getInstance();
				RootHelper.requestRoot(new UninstallRootListener(context, app, enableWithText));
			}
			else {
				app.setIsAtuoUninstalling(true);
				AppUninstallManager.getInstance().addLast(app, context);
			}
		}
		else {
			AppTaskHelper.startUninstallIntent(context, app.getPkname());
		}
	}
	
	/**
	 * Always goes through the system uninstall screen, never through root.
	 */
	public static void uninstallPackage(Context context, String packageName) {	
		startUninstallIntent(context, packageName);
	}

	/**
	 * Shows a launch-failed toast and returns false when startActivity throws; a package without a
	 * launch intent shows a different toast.
	 */
	public static boolean launchApp(String packageName, Context context) {
		boolean launched = true;
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if(launchIntent != null) {
			try {
				context.startActivity(launchIntent);
			}
			catch(Exception e) {
				BasicActivity.showToast(context.getString(R.string.app_launch_failed), Toast.LENGTH_SHORT);
				launched = false;
			}
		}
		else {
			BasicActivity.showToast(context.getString(R.string.app_not_launchable), Toast.LENGTH_SHORT);
		}

		return launched;
	}

	public static boolean openAppSettings(Context context, String packageName) {
		Intent intent;
		if(context != null && packageName != null) {
			// A "package:" Uri opens that app's details page; any exception from startActivity
			// makes the method return false.
			Uri uri = Uri.parse("package:" + packageName);
			intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			}
			catch(Exception e) {
			}
		}

		return false;
	}

	/**
	 * The type 2 entry is queued before the DELETE intent starts, so it stays queued even if the
	 * start fails. Returns false for a null or empty name or when startActivity throws.
	 */
	private static boolean startUninstallIntent(final Context context, String packageName) {
		boolean started;
		if(packageName != null && packageName.length() > 0) {
			TaskQueue.getInstance().add(new TimedEntry(2, packageName, 0L));
			Uri uri = Uri.parse("package:" + packageName);
			Intent intent = new Intent("android.intent.action.DELETE", uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				started = true;
			}
			catch(Exception e) {
				Logger.logException("CAppTask", e);
				started = false;
			}
		}
		else {
			started = false;
		}

		return started;
	}
	
	/**
	 * Runs pm uninstall through the root shell after queuing a type 2 entry. Only a return code of
	 * 1 from runRootCmdCode counts as success.
	 */
	public static boolean silentUninstall(String packageName) {
		if (packageName != null && packageName.length() > 0) {
			TaskQueue.getInstance().add(
					new TimedEntry(2, packageName, 0L));
			// The package name is quoted so that the shell receives it as one literal argument.
			int ret = RootHelper.runRootCmdCode("pm uninstall " + shellQuote(packageName)
					+ "\n");
			if (ret == 1)
				return true;
		}
		return false;
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and rewrites each embedded quote as '\'' to close,
		// escape and reopen it. Example: a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	public static boolean installPackage(String packagePath,
			IPackageInstallObserver observer, String installerPackageName) {
		// A null path returns false without calling RootManager2; otherwise the result comes from
		// installPackageByName.
		if (packagePath == null)
			return false;
		return RootManager2.getInstance().installPackageByName(packagePath,
				observer, installerPackageName);
	}

	/**
	 * getPackageInfo is called only for its NameNotFoundException. Flags 0 request no extra data.
	 */
	public static boolean isPackageInstalled(String packageName) {
		try {
			DaemonApplication.appContext.getPackageManager().getPackageInfo(
					packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Unlike isPackageInstalled, this returns null for a null name, a missing appContext or any
	 * exception.
	 */
	private static PackageInfo getInstalledPackageInfo(String packageName) {
		if (packageName == null || DaemonApplication.appContext == null)
			return null;
		try {
			return DaemonApplication.appContext.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (Exception e) {
			return null;
		}
	}

}
