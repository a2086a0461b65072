package com.drarivik.IMicroService.root;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.File;
import java.io.OutputStream;

/**
 * Root access through the su binary: finds it, asks it for root (the user grants or denies) and
 * runs shell commands through it.
 */
public final class RootHelper {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/su/bin/su", "/system/sbin/su", "/vendor/bin/su" };

	private static RootHelper instance;
	/**
	 * Volatile because the requestRoot thread writes them and other threads read them.
	 */
	private static volatile boolean rooted = false;
	private static volatile boolean runEnabled = false;

	public static synchronized RootHelper getInstance() {
		if (instance == null) {
			instance = new RootHelper();
		}
		return instance;
	}

	/** Whether an su binary is on the phone. */
	public static boolean isSuInstalled() {
		return findSu() != null;
	}

	/** Whether root was granted by the last request. */
	public static boolean isRooted() {
		return rooted;
	}

	/**
	 * Asks su for root on a thread of its own and tells the listener on the main thread (its screens
	 * show toasts): 0 granted, 1 not granted (denied, or no su on the phone).
	 */
	public static void requestRoot(final RootListener listener) {
		// su may wait for the user's decision, so it runs off the main thread.
		new Thread("requestRoot") {
			@Override
			public void run() {
				final int result;
				if (!isSuInstalled()) {
					result = 1;
				} else {
					// Only id's exit code counts: 1 means su ran it as root; 0 or -1 leaves rooted
					// false.
					rooted = 1 == runRootCmdCode("id\n");
					result = rooted ? 0 : 1;
				}
				// Without a listener the result is kept only in rooted.
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onRootListener(result);
						}
					});
				}
			}
		}.start();
	}

	/** After root was accepted, lets the commands of the PC link run as root. */
	public static void enableRun(Context context) {
		// Copies rooted as it is now; a later grant needs another call.
		runEnabled = rooted;
		Logger.debug("RootHelper", "enableRun " + runEnabled + " " + context.getPackageName());
	}

	/**
	 * Runs the commands through su; 1 when su ended them with exit code 0, 0 when they failed, -1
	 * when su is missing or cannot be started.
	 */
	public static int runRootCmdCode(String cmd) {
		String su = findSu();
		if (su == null) {
			return -1;
		}
		try {
			Process process = Runtime.getRuntime().exec(su);
			OutputStream out = process.getOutputStream();
			// The appended exit ends the su shell so waitFor returns; cmd may hold several lines.
			out.write((cmd + "\nexit\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			// Blocks until su exits, with no timeout.
			return 0 == process.waitFor() ? 1 : 0;
		} catch (Exception e) {
			Logger.error("RootHelper", "su: " + e.getMessage());
			return -1;
		}
	}

	static String findSu() {
		// The first existing path in list order wins.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return path;
			}
		}
		return null;
	}
}
