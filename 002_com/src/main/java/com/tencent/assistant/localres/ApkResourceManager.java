package com.tencent.assistant.localres;

import android.os.Environment;

import com.qq.AppService.AstApp;
import com.tencent.assistant.localres.callback.ApkScanCallback;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileUtil;
import com.tencent.assistant.utils.PackageUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The package files on the phone: a scan of the app's download folder and the shared storage finds
 * them (each read as a package), tells the listeners as it goes, and sorts them into those whose
 * app is installed at that version or newer (1) and the others (2). The others start ticked, for
 * deletion or install.
 */
public class ApkResourceManager {
	private final List<ApkScanCallback> listeners = new ArrayList<ApkScanCallback>();
	private final List<LocalApkInfo> apks = new ArrayList<LocalApkInfo>();
	/**
	 * Both flags are read and written from the scan thread and the caller's thread without the
	 * lock, so they are volatile.
	 */
	private volatile boolean scanning;
	private volatile boolean stopped;

	public synchronized void registerListener(ApkScanCallback l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public synchronized void unregisterListener(ApkScanCallback l) {
		listeners.remove(l);
	}

	/** Starts a scan in the background, unless one is running. */
	public void startScan() {
		synchronized (this) {
			// Check and set happen under one lock, so two calls cannot start two scans.
			if (scanning) {
				return;
			}
			scanning = true;
			stopped = false;
			// A new scan starts from nothing: earlier results are dropped before the thread
			// starts.
			apks.clear();
		}
		TemporaryThreadManager.get().start(new Runnable() {
			public void run() {
				scan();
			}
		});
	}

	/** Ends a running scan; what was found stays. */
	public void stopScan() {
		// Checked before each file, so the file being read still finishes. Later folders are still
		// listed but their files are skipped, and onScanFinished still runs.
		stopped = true;
	}

	public boolean isScanning() {
		return scanning;
	}

	private void scan() {
		List<String> dirs = new ArrayList<String>();
		dirs.add(FileUtil.getAPKDir());
		if (FileUtil.isSDCardExistAndCanWrite()) {
			dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		for (String dir : dirs) {
			// Both "apk" and "APK" extensions match.
			for (String path : FileUtil.scanFile(dir, Arrays.asList("apk", "APK"))) {
				if (stopped) {
					break;
				}
				LocalApkInfo apk = PackageUtils.getApkInfo(path);
				if (apk == null) {
					continue;
				}
				// An installed version equal to or newer than the file's counts as installed; such
				// files start unticked.
				apk.isInstalled = PackageUtils.getInstalledVersionCode(apk.packageName) >= apk.versionCode;
				apk.isChecked = !apk.isInstalled;
				List<LocalApkInfo> found;
				synchronized (this) {
					apks.add(apk);
					// Each listener gets its own snapshot, so it can keep the list while the scan
					// adds more.
					found = new ArrayList<LocalApkInfo>(apks);
				}
				// Listeners are called outside the lock on a copy, so one may unregister itself
				// from its callback.
				for (ApkScanCallback l : copyListeners()) {
					l.onApkFound(apk, found);
				}
			}
		}
		// Cleared before the finish callbacks, so a listener can start another scan from
		// onScanFinished.
		scanning = false;
		List<LocalApkInfo> found = getApkList();
		for (ApkScanCallback l : copyListeners()) {
			l.onScanFinished(found);
		}
	}

	private synchronized List<ApkScanCallback> copyListeners() {
		return new ArrayList<ApkScanCallback>(listeners);
	}

	/** The package files found. */
	public synchronized List<LocalApkInfo> getApkList() {
		return new ArrayList<LocalApkInfo>(apks);
	}

	/** The files found by kind: 2 those whose app is not installed (at that version), 1 the others; a kind without files is left out. */
	public synchronized Map<Integer, ArrayList<LocalApkInfo>> getResultMap() {
		Map<Integer, ArrayList<LocalApkInfo>> map = new LinkedHashMap<Integer, ArrayList<LocalApkInfo>>();
		for (LocalApkInfo apk : apks) {
			// The map keeps the kinds in the order their first file was found, so 2 may come
			// before 1.
			Integer kind = Integer.valueOf(apk.isInstalled ? 1 : 2);
			if (!map.containsKey(kind)) {
				map.put(kind, new ArrayList<LocalApkInfo>());
			}
			map.get(kind).add(apk);
		}
		return map;
	}

	/** Deletes the package file and forgets it. */
	public boolean delete(LocalApkInfo apk) {
		synchronized (this) {
			// The file is forgotten even when deleting it fails.
			apks.remove(apk);
		}
		return new File(apk.apkPath).delete();
	}
}
