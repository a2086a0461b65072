package com.drarivik.export_jar.file;

import java.io.File;

public final class FileUtil {

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // Also true when the directory already exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
