/*
 * Provides a lazily created shared instance, a fixed path for the root service jar in the app
 * files directory, and a helper that copies one named entry from a jar stored under the files
 * directory into a destination file. The copy helper returns a success flag and logs failures
 * instead of throwing them.
 */
package com.drarivik.export_jar.root;

import android.content.Context;

import com.drarivik.export_jar.core.AppDirs;
import com.drarivik.export_jar.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class RootServiceUtils {

    private static RootServiceUtils instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RootServiceUtils getInstance() {
        if (instance == null) {
            instance = new RootServiceUtils();
        }
        return instance;
    }

    public static File getRootServiceJar(Context context) {
        // Only builds the path; the file itself is neither created nor checked here.
        return new File(AppDirs.getFilesDirWithRetry(context) + "/rootservice.jar");
    }

    // Extracts the named entry of the bundled microservice.jar into destFile.
    public static boolean unzipFromJar(Context context, String unzipName, File destFile)  {
        // Null arguments are logged and rejected before any file is touched.
        if ((unzipName == null) || (destFile == null) || (context == null)) {
            Logger.warn("CRootProxyUtils", "unzipFileFromJar() null return");
            return false;
        }
        Logger.debug("CRootProxyUtils", "unzipFileFromJar() unzipName = " + unzipName + " destFile = " + destFile.getPath());
        InputStream input = null;
        ZipFile zipFile = null;
        FileOutputStream output = null;
        boolean success = false;
        try {
            String jarPath = context.getFilesDir().getPath() + "/PcJar/microservice.jar";
            zipFile = new ZipFile(jarPath);
            ZipEntry entry = zipFile.getEntry(unzipName);
            if (entry != null) {
                input = zipFile.getInputStream(entry);
            } else {
                Logger.warn("CRootProxyUtils", "unzipFileFromJar() entry == null");
            }
            // Any existing destination is replaced, so the file ends up holding only the entry's
            // bytes.
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();
            output = new FileOutputStream(destFile);
            int read;
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1, e.g. a 20000-byte entry goes as
            // 8192, 8192 and 3616 bytes.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            output.flush();
            // Set only after the copy and flush finish, so any earlier exception leaves the result
            // false.
            success = true;
        } catch (Exception ee) {
            Logger.exception("CRootProxyUtils", ee);
        } finally {
            // Errors while closing are ignored, so they do not change the returned result.
            try {
                if (input != null) {
                    input.close();
                }
                if (zipFile != null){
                    zipFile.close();
                }
                if (output != null){
                    output.close();
                }
            } catch (IOException ignored) {}
        }
        return success;
    }
}
