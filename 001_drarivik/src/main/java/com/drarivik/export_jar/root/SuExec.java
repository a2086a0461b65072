package com.drarivik.export_jar.root;

import android.content.pm.IPackageInstallObserver;

import com.drarivik.export_jar.common.log.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * Runs commands as root through the phone's su binary, when it has one.
 */
public final class SuExec {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
    private static final SuExec instance = new SuExec();

    public static SuExec getInstance() {
        return instance;
    }

    public boolean isRooted() {
        return findSu() != null;
    }

    private static String findSu() {
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return path;
        }
        return null;
    }

    /**
     * Runs the program and its arguments with su, each quoted for su's shell, so none is read as
     * shell syntax; true when it ran and exited 0.
     */
    public boolean run(String... command) {
        String su = findSu();
        if (su == null)
            return false;
        StringBuilder line = new StringBuilder();
        for (String arg : command)
            line.append(" '").append(arg.replace("'", "'\\''")).append('\'');
        try {
            Process process = new ProcessBuilder(su, "-c", line.toString()).redirectErrorStream(true).start();
            // The output is read to its end (not used), so a command that prints is not killed by a closed pipe
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (output.read(buffer) != -1) {
            }
            output.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            Logger.error("SuExec", e.toString());
            return false;
        }
    }

    /**
     * Installs the apk silently with pm as root; the observer gets 1 (installed) or -1 (failed),
     * as the platform's install codes.
     */
    public void installPackage(String apkPath, IPackageInstallObserver observer, String packageName) {
        boolean installed = run("pm", "install", "-r", apkPath);
        try {
            observer.packageInstalled(packageName, installed ? 1 : -1);
        } catch (Exception e) {
            Logger.error("SuExec", e.toString());
        }
    }
}
