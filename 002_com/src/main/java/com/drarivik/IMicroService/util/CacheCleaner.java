/*
 * Asks the system to free storage through a PackageManager method found by reflection, so that app
 * caches are dropped, and records completion with a marker file in the app's private files
 * directory. The old marker is deleted before the request. The observer callback then rewrites it
 * with "result=1", so a reader that finds the file knows the latest request finished. Failures are
 * logged or swallowed and never reach the caller.
 */
package com.drarivik.IMicroService.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public final class CacheCleaner {
    /**
     * Returns at once and does nothing for a null context; the marker only appears later, when the
     * system calls the observer back.
     */
    public static void clearCache(final Context context) {
        Logger.info("clearcache", "cache: clearCacheNew() ---1");
        if (context != null) {
            try {
                // "cleanover.tmp" marks a finished cleanup; drop the old marker first
                File file = new File(context.getFilesDir(), "cleanover.tmp");
                if (file.exists()) {
                    file.delete();
                    Logger.info("clearcache", "cache: deletePcFile() succeeded ");
                }
            } catch (Exception e) {
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                // Looked up by name at run time; if this PackageManager has no such method,
                // getMethod throws and the catch below logs it.
                Method method = packageManager.getClass().getMethod("freeStorageAndNotify", String.class, long.class, IPackageDataObserver.class);
                // Asking to free the whole data partition size makes the system drop app caches
                File dataDirectory = Environment.getDataDirectory();
                long size = 0;
                if (dataDirectory != null) {
                    String path = dataDirectory.getPath();
                    StatFs statFs = new StatFs(path);
                    // The block size is cast to long before multiplying, so the product is
                    // computed in long arithmetic. A negative result is still clamped to
                    // Integer.MAX_VALUE.
                    size = ((long) statFs.getBlockSize()) * statFs.getBlockCount();
                    if (size < 0) {
                        size = 2147483647L;
                    }
                }
                // The package name argument is null, and the size is the amount of free space
                // requested.
                method.invoke(packageManager, new Object[]{null, Long.valueOf(size), new IPackageDataObserver.Stub() {
                    @Override
                    public final void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                        // Called by the system when freeing ends; write failures are only printed,
                        // and the stream is closed whenever it was opened.
                        FileOutputStream openFileOutput = null;
                        try {
                            openFileOutput = context.openFileOutput("cleanover.tmp", Context.MODE_PRIVATE);
                            openFileOutput.write("result=1".getBytes());
                            openFileOutput.flush();
                            Logger.info("clearcache", "cache: createPcFile() succeeded ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (openFileOutput != null) {
                                try {
                                    openFileOutput.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        Logger.info("clearcache", "cache: onRemoveCompleted() succeeded = " + succeeded);
                    }
                }});
            } catch (Exception e) {
                Logger.logException("clearcache", e);
            }
        }
    }
}
