package com.tencent.assistant.localres;

import android.content.pm.PackageInfo;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.callback.LocalApkLoadListener;
import com.tencent.assistant.localres.callback.LocalResListener;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps installed on the phone, read from the package manager. A refresh tells the listeners
 * which apps came (1), went (2) or changed version (3) since the last one.
 */
public class LocalResManager {
	private static final LocalResManager instance = new LocalResManager();
	private final List<ApkChangeListener> listeners = new ArrayList<ApkChangeListener>();
	/**
	 * Null until the first read; load fills it under the caller's lock.
	 */
	private Map<String, LocalApkInfo> apps;
	private final Map<String, Long> updateSizes = new HashMap<String, Long>();
	private final ApkResourceManager apkResourceManager = new ApkResourceManager();

	public static LocalResManager getInstance() {
		return instance;
	}

	public synchronized void addListener(ApkChangeListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public synchronized void removeListener(ApkChangeListener l) {
		listeners.remove(l);
	}

	public synchronized void setUpdateSizes(Map sizes) {
		// Sizes are added to those kept; a package already present gets the new size.
		updateSizes.putAll(sizes);
	}

	/** The installed app of this package, null when it is not installed. */
	public synchronized LocalApkInfo getLocalApkInfo(String packageName) {
		// The first call of any getter reads every installed package on the calling thread,
		// holding the lock.
		return load().get(packageName);
	}

	/** Whether the installed apps were read already (reading them takes long). */
	public synchronized boolean isReady() {
		return apps != null;
	}

	/** The installed app the market knows by this id, or null. */
	public synchronized LocalApkInfo getLocalApkById(long appId) {
		for (LocalApkInfo a : load().values()) {
			if (a.appId == appId) {
				return a;
			}
		}
		return null;
	}

	/** The size of an installed app's package, 0 when it is not installed. */
	public synchronized long getPackageSize(String packageName) {
		LocalApkInfo a = load().get(packageName);
		return a == null ? 0 : a.fileSize;
	}

	/** The installed apps. */
	public synchronized List<LocalApkInfo> getLocalApkList() {
		return new ArrayList<LocalApkInfo>(load().values());
	}

	/**
	 * Callers hold the lock: every caller of this method is synchronized.
	 */
	private Map<String, LocalApkInfo> load() {
		if (apps == null) {
			apps = read();
		}
		return apps;
	}

	/**
	 * Static and lock-free, so refresh can read the package manager without holding the manager's
	 * lock.
	 */
	private static Map<String, LocalApkInfo> read() {
		Map<String, LocalApkInfo> m = new HashMap<String, LocalApkInfo>();
		for (PackageInfo p : AstApp.getInstance().getPackageManager().getInstalledPackages(0)) {
			LocalApkInfo a = new LocalApkInfo();
			a.packageName = p.packageName;
			a.versionCode = p.versionCode;
			a.versionName = p.versionName;
			a.installTime = p.firstInstallTime;
			a.lastModified = p.lastUpdateTime;
			a.modifiedTime = p.lastUpdateTime;
			if (p.applicationInfo != null) {
				a.appName = String.valueOf(p.applicationInfo.loadLabel(AstApp.getInstance().getPackageManager()));
				a.apkPath = p.applicationInfo.sourceDir;
				a.appFlags = p.applicationInfo.flags;
				// A missing source path gives size 0.
				a.fileSize = a.apkPath == null ? 0 : new File(a.apkPath).length();
			}
			m.put(a.packageName, a);
		}
		return m;
	}

	/** Reads the installed apps again and tells the listeners what changed. */
	public void refresh() {
		Map<String, LocalApkInfo> old;
		Map<String, LocalApkInfo> now = read();
		List<ApkChangeListener> ls;
		synchronized (this) {
			// With no earlier read, old is the same map as now, so the first refresh reports
			// nothing.
			old = apps == null ? now : apps;
			apps = now;
			ls = new ArrayList<ApkChangeListener>(listeners);
		}
		// Listeners are called outside the lock, on the refreshing thread.
		for (LocalApkInfo a : now.values()) {
			LocalApkInfo before = old.get(a.packageName);
			// A version going up or down both report 3; a change of versionName alone is not
			// reported.
			if (before == null || before.versionCode != a.versionCode) {
				for (ApkChangeListener l : ls) {
					l.onApkChanged(before == null ? 1 : 3, a.packageName, a.versionCode);
				}
			}
		}
		for (LocalApkInfo a : old.values()) {
			if (!now.containsKey(a.packageName)) {
				for (ApkChangeListener l : ls) {
					// A removed app reports its last known version code.
					l.onApkChanged(2, a.packageName, a.versionCode);
				}
			}
		}
	}

	/** The package file of a local package. */
	public String getApkPath(LocalApkInfo info) {
		return info.apkPath;
	}

	/** The package files on the phone (the scan of the APK manager). */
	public ApkResourceManager getApkResourceManager() {
		return apkResourceManager;
	}

	/** Reads the installed apps in the background and hands them to the listener. */
	public void loadLocalApk(final LocalApkLoadListener listener) {
		TemporaryThreadManager.get().start(new Runnable() {
			public void run() {
				// The listener is called on the background thread, not on the main one.
				listener.onLocalApkLoaded(getLocalApkList());
			}
		});
	}

	/** A downloaded package file of this package and version (any grey version), null when there is none. */
	public LocalApkInfo findLocalApk(String packageName, int versionCode, int grayVersionCode) {
		// Only lowercase "apk" files match here. grayVersionCode is not compared, and the first
		// file that matches is returned.
		for (String path : FileUtil.scanFile(FileUtil.getAPKDir(), Arrays.asList("apk"))) {
			LocalApkInfo apk = PackageUtils.getApkInfo(path);
			if (apk != null && apk.packageName.equals(packageName) && apk.versionCode == versionCode) {
				return apk;
			}
		}
		return null;
	}
}
