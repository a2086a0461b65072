/*
 * Static helpers over PackageManager: a byte-to-megabyte conversion, a package lookup that returns
 * null instead of throwing, and a sum of installed package file sizes split by a flag bit. The
 * methods that take a context accept null and return 0 or null instead of failing.
 */
package com.drarivik.IMicroService.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class PackageUtils {
    /**
     * Integer division truncates, but any nonzero amount below one megabyte reports 1. For
     * example, 500000 gives 1, 3145728 gives 3, 0 gives 0, and small negatives also give 1.
     */
    public static long bytesToMb(long bytes) {
        long mb = 1;
        if (bytes == 0) {
            return 0;
        }
        if (bytes / 1024 / 1024 != 0) {
            mb = bytes / 1024 / 1024;
        }
        return mb;
    }

    /**
     * Returns null for a null argument, an unknown package or any runtime failure.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (!(context == null || packageName == null)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (RuntimeException runtimeException) {
                runtimeException.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * Sums the file length at each package's public source path. With internalStorage true, only
     * packages without flag bit 262144 count; otherwise only those with it. A runtime failure
     * partway through keeps the partial total.
     */
    public static long getAppsSize(Context context, boolean internalStorage) {
        long totalSize = 0;
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                List installedPackages = packageManager != null ? packageManager.getInstalledPackages(0) : null;
                if (installedPackages != null) {
                    Iterator it = installedPackages.iterator();
                    while (it.hasNext()) {
                        PackageInfo packageInfo = (PackageInfo) it.next();
                        // File.length gives 0 for a path that does not exist, so such packages add
                        // nothing.
                        File file = new File(packageInfo.applicationInfo.publicSourceDir);
                        if (internalStorage) {
                            if (0 == (packageInfo.applicationInfo.flags & 262144)) {
                                totalSize += file.length();
                            }
                        } else if (0 != (packageInfo.applicationInfo.flags & 262144)) {
                            totalSize += file.length();
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return totalSize;
    }
}
