package com.drarivik.export_jar.file;

import android.os.Environment;

import java.io.File;

/**
 * Tells whether a media file can still be reached: 1 it is there, 2 it cannot be reached now
 * (storage not mounted or file read-only), 3 it is gone, 0 no path. refresh reads the storage
 * state again.
 */
public final class FileChecker {
    private static final FileChecker instance = new FileChecker();
    /**
     * Starts false, so checkStatus returns 2 for every path until refresh runs.
     */
    private static boolean mounted = false;

    public static FileChecker getInstance() {
        return instance;
    }

    public static void refresh() {
        mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public int checkStatus(String path) {
        if (path == null || path.length() == 0)
            return 0;
        if (!mounted)
            return 2;
        File file = new File(path);
        if (!file.exists())
            return 3;
        // A file that exists but cannot be written counts as unreachable (2).
        return file.canWrite() ? 1 : 2;
    }
}
