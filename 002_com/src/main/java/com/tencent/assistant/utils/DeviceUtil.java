package com.tencent.assistant.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.qq.AppService.AstApp;

import java.io.File;

/** Phone identity and screen facts; each read that the system refuses gives "". */
public class DeviceUtil {
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Stays 1 until init runs, so dividing by it beforehand does not fail; the screen sizes stay 0
	 * until then.
	 */
	public static float density = 1f;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	private static TelephonyManager phone() {
		return (TelephonyManager) AstApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei() {
		try {
			// Without the phone-state permission the call throws, and "" comes back.
			String id = phone().getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi() {
		try {
			String id = phone().getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) AstApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getHardwareId() {
		// A build constant, so this read never fails.
		return android.os.Build.HARDWARE;
	}

	public static String getSerialNumber() {
		try {
			// Needs the phone-state permission; a refusal throws and gives "".
			return android.os.Build.getSerial();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId() {
		// Never returns null: a missing setting becomes "".
		String id = Settings.Secure.getString(AstApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The browser hides its zoom buttons: pages zoom with two fingers. */
	public static boolean shouldHideZoomControls = true;

	/** The Android id kept on the shared storage, so that it outlives a reinstall; written there on first use. */
	public static String getAndroidIdSdCard() {
		// Null when shared storage is unavailable. The id is then read fresh each time and not
		// kept.
		File dir = AstApp.getInstance().getExternalFilesDir(null);
		if (dir == null) {
			return getAndroidId();
		}
		String path = new File(dir, "android_id").getAbsolutePath();
		String id = FileUtil.read(path);
		// An empty or unreadable file counts as missing and is rewritten with the current id.
		if (id.length() == 0) {
			id = getAndroidId();
			FileUtil.write(path, id);
		}
		return id;
	}

	/** Free and total bytes of the phone's own storage (the data partition). */
	public static long getInternalAvailableSize() {
		return Environment.getDataDirectory().getUsableSpace();
	}

	public static long getInternalTotalSize() {
		return Environment.getDataDirectory().getTotalSpace();
	}

	/** Free and total bytes of the shared storage (the SD card); 0 when it is not mounted. */
	public static long getSdcardAvailableSize() {
		// The state is checked first so that an unmounted card gives 0 rather than the size of a
		// bare directory.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getUsableSpace() : 0;
	}

	public static long getSdcardTotalSize() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getTotalSpace() : 0;
	}

	/** Whether the shared storage is a part of the phone's own storage, not a card. */
	public static boolean isSdcardEmulated() {
		return Environment.isExternalStorageEmulated();
	}

	/** This app's version code. */
	public static int getVersionCode() {
		try {
			return AstApp.getInstance().getPackageManager().getPackageInfo(AstApp.getInstance().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 when the lookup fails.
			return 0;
		}
	}
}
