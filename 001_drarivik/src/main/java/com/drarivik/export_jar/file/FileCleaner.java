package com.drarivik.export_jar.file;

import java.io.File;

/**
 * Cleanup after the PC disconnects: the files that FileReceiver left half received.
 */
public final class FileCleaner {

    /** Deletes the partial files in FileReceiver's staging directory. */
    public static void cleanUp() {
        File[] files = new File(FileReceiver.stagingDir).listFiles();
        // listFiles returns null when the directory is absent or unreadable; then there is nothing
        // to delete.
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".part"))
                    file.delete();
            }
        }
    }

    /** Removes the staging directory once nothing is left in it. */
    public static void cleanDeleted() {
        File dir = new File(FileReceiver.stagingDir);
        String[] names = dir.list();
        // A null list means there is no directory; a directory that still has files is kept.
        if (names != null && names.length == 0)
            dir.delete();
    }
}
