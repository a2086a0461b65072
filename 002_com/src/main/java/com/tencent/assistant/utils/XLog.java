package com.tencent.assistant.utils;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.qq.AppService.AstApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Log helper: Android log lines, and lines appended to a file under the app's files folder. */
public class XLog {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null", because Log would reject null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static String getJceString(JceStruct struct) {
		return struct == null ? "null" : struct.toString();
	}

	public static void writeToFile(String msg, String name, boolean append) {
		// The name serves both as the tag and as the file name, with ".txt" added.
		fLog(name, msg, name + ".txt", append, false);
	}

	/** Logs the line and appends it to the file; also to the Android log when toLogcat is set. */
	public static void fLog(String tag, String msg, String fileName, boolean append, boolean toLogcat) {
		if (toLogcat) {
			d(tag, msg);
		}
		// The file lives in the app's private files folder; with append false, each call replaces
		// its content.
		File file = new File(AstApp.getInstance().getFilesDir(), fileName);
		// The writer is closed even when the write fails.
		try (FileWriter w = new FileWriter(file, append)) {
			w.write(tag + ": " + msg + "\n");
		} catch (IOException e) {
			// A failed write is only logged; the caller is not told.
			e(tag, "log file " + file + ": " + e);
		}
	}
}
