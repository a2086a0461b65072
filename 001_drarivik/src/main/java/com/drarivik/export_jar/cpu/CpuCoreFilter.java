/*
 * Accepts only files whose whole name is cpu plus one digit, so cpu3 passes but cpu10 fails.
 */
package com.drarivik.export_jar.cpu;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class CpuCoreFilter implements FileFilter {

    @Override
    public final boolean accept(File pathname) {
        return pathname != null && Pattern.matches("cpu[0-9]", pathname.getName());
    }
}
