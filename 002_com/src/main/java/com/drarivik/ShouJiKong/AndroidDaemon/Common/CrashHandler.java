/*
 * Process-wide crash hook: install makes the single instance the default uncaught-exception
 * handler, and on a crash it reports, flushes, logs, waits two seconds, then hands the crash to
 * whatever handler was in place before install.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.ReportBatcher;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	protected static boolean initialized = false;
	protected Thread.UncaughtExceptionHandler defaultHandler = null;

	protected static CrashHandler instance = null;

	CrashHandler() {

	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public void install() {
		// The static flag makes repeat calls no-ops, so the saved previous handler is never
		// overwritten with this instance itself.
		if (!initialized) {
			initialized = true;
			try {
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(this);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		KInfocReporter.reportCrash(throwable);
		ReportBatcher.getInstance().flush();		
		// Appending "" turns a null message into the text "null".
		Logger.error("CrashLog", throwable.getMessage() + "");
		// Give the report time to be written before passing the crash on
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}

}
