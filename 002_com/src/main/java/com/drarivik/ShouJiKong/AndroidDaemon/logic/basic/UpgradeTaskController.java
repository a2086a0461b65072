package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * The app's own update: asks the update server whether a newer version exists (UpdateRequest,
 * actions 8/23/24), keeps the answer, downloads the APK through ui.upgrade.AppUpgradeManager and
 * tells whether the downloaded APK matches the answer's CRC.
 */
public final class UpgradeTaskController implements TaskListener {

	private static UpgradeTaskController instance;
	private static UpgradeListener listener;

	private UpgradeInfo upgradeInfo;
	/**
	 * Set by startRequest and cleared by any onResult, including one with a null response.
	 */
	private boolean requesting;

	private UpgradeTaskController() {
	}

	public static synchronized UpgradeTaskController getInstance() {
		if (instance == null) {
			instance = new UpgradeTaskController();
		}
		return instance;
	}

	public static void setListener(UpgradeListener upgradeListener) {
		listener = upgradeListener;
	}

	public static void removeListener(UpgradeListener upgradeListener) {
		if (listener == upgradeListener) {
			listener = null;
		}
	}

	public UpgradeInfo getUpgradeInfo() {
		return upgradeInfo;
	}

	/** A newer version the server marks as forced (upForce 1) is known. */
	public boolean isForceUpgrade() {
		return upgradeInfo != null && upgradeInfo.getUpForce() == 1;
	}

	/** No check of this type is running. */
	public boolean canStart(int type) {
		// The type does not change the answer: any check in flight blocks every type.
		return !requesting;
	}

	public void startRequest(int actionId) {
		requesting = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", DaemonApplication.appContext.getPackageName());
		int versionCode = 0;
		try {
			versionCode = DaemonApplication.appContext.getPackageManager()
					.getPackageInfo(DaemonApplication.appContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// an unknown version asks for any
		}
		params.put("vCode", Integer.valueOf(versionCode));
		params.put("reqType", Integer.valueOf(actionId));
		// View id 0; the answer comes back to this controller's onResult.
		AppRequestManager.getInstance().sendRequestWithParams(0, this, actionId, params);
	}

	@Override
	public void onResult(int viewId, int actionId, Response response) {
		// Cleared before the data check, so a failed check does not block the next one.
		requesting = false;
		// A response without UpgradeInfo keeps the previous answer.
		if (response != null && response.getData() instanceof UpgradeInfo) {
			upgradeInfo = (UpgradeInfo) response.getData();
		}
		if (listener != null) {
			listener.onResponse(actionId, response);
		}
	}

	@Override
	public void onStateChange(int viewId, int oldState, int currentState, long startTime, long endTime) {
		if (listener != null) {
			listener.onState(viewId, currentState, null, startTime, endTime);
		}
	}

	/** Starts the APK download of the known version; false when there is none to download. */
	public boolean startDownload(boolean background) {
		if (upgradeInfo == null || upgradeInfo.getApkUrl() == null) {
			return false;
		}
		AppUpgradeManager.getInstance(upgradeInfo).startDownload(upgradeInfo.getApkUrl(), background);
		return true;
	}

	/** The progress view's listener; null removes it. */
	public void addDownloadListener(UpgradeProgressListener progressListener) {
		// Hands over the current answer, which is null before any check has answered.
		AppUpgradeManager.getInstance(upgradeInfo).setProgressListener(progressListener);
	}

	public int getDownloadProgress() {
		return AppUpgradeManager.getInstance(upgradeInfo).getProgress();
	}

	/** The APK already downloaded has the CRC the server gave for the known version. */
	public boolean isApkValid() {
		File apk = new File(AppUpgradeManager.getApkPath());
		if (upgradeInfo == null || upgradeInfo.getCrc() == null || !apk.exists()) {
			return false;
		}
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(apk)) {
			int n;
			// The loop ends at end of stream, where read returns -1.
			while ((n = in.read(buffer)) > 0) {
				crc.update(buffer, 0, n);
			}
		} catch (IOException e) {
			return false;
		}
		// Long.toHexString gives lowercase hex without leading zeros, so CRC 0x0A1B2C3D reads
		// "a1b2c3d". The server's string must match that form exactly, since equals is
		// case-sensitive.
		return upgradeInfo.getCrc().equals(Long.toHexString(crc.getValue()));
	}
}
