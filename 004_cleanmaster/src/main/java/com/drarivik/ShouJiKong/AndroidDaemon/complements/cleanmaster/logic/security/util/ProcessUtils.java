package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.util;

import android.app.ActivityManager;
import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ProcessModel;

/**
 * Ends a scanned app's background processes.
 */
public class ProcessUtils {

	public void kill(ProcessModel model) {
		ActivityManager am = (ActivityManager) ComptApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Android ends only processes not in the foreground here, and the caller needs the
		// KILL_BACKGROUND_PROCESSES permission.
		am.killBackgroundProcesses(model.getPkgName());
	}
}
