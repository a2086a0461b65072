/*
 * Keeps one static SharedPreferences handle, set by init, and exposes string reads and writes on
 * it; idKey names one entry.
 */
package com.drarivik.export_jar.datamanager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class ExportPrefs {
    private static SharedPreferences prefs = null;
	public static String idKey = "id";

    /**
     * Must run before putString or getString, which otherwise throw NullPointerException. commit
     * writes before returning.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("exportImagepreferences", 0);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value).commit();
    }

    public static String getString(String key, String defvalue) {
     // Returns defvalue when the key has never been written.
     return prefs.getString(key, defvalue);
   }
}
