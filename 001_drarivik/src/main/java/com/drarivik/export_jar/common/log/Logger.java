package com.drarivik.export_jar.common.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * The plug-in's own log: each level (verbose, debug, info, warn, error) prints to logcat and
 * appends to a file only when init has read its logprint setting from settingPath; until then
 * nothing is printed. It is a copy of the app's Logger, since the plug-in cannot use the app's
 * classes at run time.
 */
public final class Logger {
    /**
     * Both paths are relative to the external storage root.
     */
    public static String logDir = "/ShoujiKong/Log";
    public static String settingPath = "/ShoujiKong/setting.xml";
    private static final Map<String, LogConfig> configs = new HashMap<String, LogConfig>();

    private Logger() {
    }

    /** Reads the logprint settings from settingPath on external storage, when there. */
    public static synchronized void init() {
        File file = new File(Environment.getExternalStorageDirectory() + settingPath);
        // No settings file leaves configs empty, so every print call is dropped.
        if (!file.exists())
            return;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                LogConfigParser parser = new LogConfigParser();
                factory.newSAXParser().parse(in, parser);
                // A later config with the same tag replaces an earlier one; calling init again
                // only adds or replaces.
                for (LogConfig config : parser.getConfigs())
                    configs.put(config.getTag(), config);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("Logger", "init: " + e);
        }
    }

    public static void verbose(String tag, String msg) {
        print("verbose", Log.VERBOSE, tag, msg);
    }

    /**
     * trace is the same as verbose, and log is the same as debug.
     */
    public static void trace(String tag, String msg) {
        print("verbose", Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print("debug", Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print("debug", Log.DEBUG, tag, msg);
    }

    /** The message is a format when args are given. */
    public static void info(String tag, String msg, Object... args) {
        // Without args, msg is printed as is, so a '%' in it causes no format error.
        print("info", Log.INFO, tag, args.length > 0 ? String.format(msg, args) : msg);
    }

    public static void warn(String tag, String msg, Object... args) {
        print("warn", Log.WARN, tag, args.length > 0 ? String.format(msg, args) : msg);
    }

    public static void error(String tag, String msg) {
        print("error", Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable thr) {
        logException(tag, thr);
    }

    public static void exception(String tag, Throwable thr) {
        logException(tag, thr);
    }

    public static void printException(String tag, Throwable thr) {
        logException(tag, thr);
    }

    public static void logException(String tag, Throwable thr) {
        StringWriter trace = new StringWriter();
        thr.printStackTrace(new PrintWriter(trace));
        print("error", Log.ERROR, tag, trace.toString());
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date(time));
    }

    /**
     * Synchronized on the same lock as init, so configs is never read while init fills it, and
     * file lines do not interleave.
     */
    private static synchronized void print(String level, int priority, String tag, String msg) {
        // configs is keyed by level name ("verbose", "debug", "info", "warn", "error"), not by the
        // caller's tag.
        LogConfig config = configs.get(level);
        if (config == null)
            return;
        if (config.isPrintEnabled())
            Log.println(priority, tag, " " + msg);
        if (config.isWriteEnabled()) {
            File dir = new File(Environment.getExternalStorageDirectory() + logDir);
            // If the directory cannot be made, the line is skipped silently, though logcat may
            // already have it.
            if (!dir.isDirectory() && !dir.mkdirs())
                return;
            try {
                // The file is opened in append mode and closed after each line, so it only grows.
                PrintWriter pw = new PrintWriter(new FileOutputStream(new File(dir, "android.log"), true));
                // Line shape: "<time> warn:>>Tag<<  msg" ending with "\r" before println's own
                // line break.
                pw.println(formatTime(System.currentTimeMillis()) + " " + level + ":>>" + tag + "<<  " + msg + "\r");
                pw.close();
            } catch (Exception e) {
                Log.w("Logger", "write: " + e);
            }
        }
    }
}
