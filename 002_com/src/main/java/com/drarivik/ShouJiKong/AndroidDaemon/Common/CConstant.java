/*
 * Keeps the storage folders under the external storage root: downloaded APKs, their backup folder
 * and the test jar folder. It also builds APK file paths from the download records kept in the
 * database. The relative folder paths are mutable static state that updateStorageDirs rewrites to
 * an indexed base folder, together with the Logger and icon cache paths. Paths built before that
 * call still point at the old base folder. Both path builders query the downloading app table by
 * app id and pick the .apk or .tem suffix from the requested type or the download progress.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.os.Environment;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.common.kinfoc.EventRegistry;
import com.drarivik.common.kinfoc.ReportEvent;

public final class CConstant {

    /** Which file name suffix getApkPath and getDownloadApkPath give. */
    public enum EnumSuffixType { GET_APK_SUFFIX, GET_TEM_SUFFIX, GET_SUFFIX_BY_DOWNLOAD_PROGRESS }
    /**
     * Relative to the external storage root; updateStorageDirs may replace the leading folder
     * name.
     */
    private static String downloadApkDir = "/ShoujiKong/Downloadapk";
    private static String downloadApkBackupDir = "/ShoujiKong/DownloadapkBackup";
    private static String testJarDir = "/ShoujiKong/TestJar";
    public static boolean isRunning = false;

    /**
     * With a back directory index above 0, switches every known path to the base folder
     * "ShoujiKong" plus that index. For example, index 2 turns "/ShoujiKong/Downloadapk" into
     * "/ShoujiKong2/Downloadapk" and deletes the "ShoujiKong1" folder. Once the paths hold the
     * current index, a repeat call changes nothing. The class lock serializes concurrent calls.
     */
    public static synchronized void updateStorageDirs() {
        int backdir = AppMarketPrefs.getBackDirIndex();
        String str = "ShoujiKong" + backdir;
        if (backdir > 0 && !downloadApkDir.contains(str)) {
            // The current base folder name sits between the leading slash and the last slash, e.g.
            // "ShoujiKong" or "ShoujiKong2".
            String str2 = downloadApkDir.substring(1, downloadApkDir.lastIndexOf("/"));
            Logger.logDir = Logger.logDir.replace(str2, str);
            Logger.settingPath = Logger.settingPath.replace(str2, str);
            testJarDir = testJarDir.replace(str2, str);
            StorageFiles.ICON_CACHE_PATH = StorageFiles.ICON_CACHE_PATH.replace(str2, str);
            downloadApkDir = downloadApkDir.replace(str2, str);
            downloadApkBackupDir = downloadApkBackupDir.replace(str2, str);
            // remove the directories of earlier indexes
            for (int i = 1; i < backdir; i++) {
                String dirName = "/ShoujiKong";
                if (i != 0) {
                    dirName = "/ShoujiKong" + i;
                }
                FileUtil.deleteRecursively(Environment.getExternalStorageDirectory() + dirName);
            }
        }
    }

    /**
     * Always reads the current relative path, so the result follows any earlier updateStorageDirs
     * call.
     */
    public static String getApkDir(boolean backup) {
        if (backup) {
            return Environment.getExternalStorageDirectory() + downloadApkBackupDir;
        }
        return Environment.getExternalStorageDirectory() + downloadApkDir;
    }

    public static String getTestJarDir() {
        return Environment.getExternalStorageDirectory() + testJarDir;
    }

    public static String getTestJarPropertiesPath() {
        return getTestJarDir() + "/testjar.properties";
    }

    /**
     * Builds dir/package_id_version plus a suffix, where the dots in the package name become
     * underscores. It returns null for a missing bean or package name, or when no downloading
     * record exists for the bean's id. For example, "com.example.app" with id 12, no new version,
     * version 5 and 40% progress under GET_SUFFIX_BY_DOWNLOAD_PROGRESS gives
     * ".../com_example_app_12_5.tem".
     */
    public static String getApkPath(ListAppBean appBean, EnumSuffixType type) {
        if (appBean == null) {
            return null;
        }
        String pkname = appBean.getPkname();
        if (pkname == null || pkname.equals("")) {
            return null;
        }
        DownloadInfo downloadInfo = (DownloadInfo) DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID", Integer.valueOf(appBean.getId()), SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        if (downloadInfo == null) {
            return null;
        }
        String Temp;
        if (EnumSuffixType.GET_APK_SUFFIX == type) {
            Temp = ".apk";
        } else if (EnumSuffixType.GET_TEM_SUFFIX == type) {
            Temp = ".tem";
        } else if (EnumSuffixType.GET_SUFFIX_BY_DOWNLOAD_PROGRESS == type) {
            // Only a record at exactly 100 gets the finished .apk suffix; any other progress means
            // an unfinished .tem file.
            if (100 == downloadInfo.getProgress()) {
                Temp = ".apk";
            } else {
                Temp = ".tem";
            }
        } else {
            Temp = ".apk";
        }
        // The backup folder is used only when the record's flag equals 1.
        StringBuffer stringBuffer = new StringBuffer(getApkDir(1 == downloadInfo.getIsUseBackupApkPath()));
        stringBuffer.append("/" + pkname.replace('.', '_'));
        stringBuffer.append("_" + appBean.getId());
        // A positive new version code takes priority, so an update is named after the version
        // being downloaded.
        if (appBean.getNewversioncode() > 0) {
            stringBuffer.append("_" + appBean.getNewversioncode());
        } else {
            stringBuffer.append("_" + appBean.getVersioncode());
        }
        stringBuffer.append(Temp);
        return stringBuffer.toString();
    }

    /**
     * Works like getApkPath but takes the app id and version code from the given item rather than
     * from a bean. It also records each step as "o" entries on the report event registered for the
     * package name: 0 on entry, 1 with "info=null" when no record is found, then 1 and 2 on
     * success.
     */
    public static String getDownloadApkPath(DownloadInfo item, EnumSuffixType type) {
        if (item == null) {
            return null;
        }
        if (item.getPkname() == null || item.getPkname().equals("")) {
            return null;
        }
        ReportEvent reportEventInfo = EventRegistry.getInstance().getEvent(item.getPkname());
        if (reportEventInfo != null) {
            reportEventInfo.addFormattedEntry("o", "0");
        }
        DownloadInfo downloadInfo = (DownloadInfo) DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID", Integer.valueOf(item.getAppid()), SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        if (downloadInfo == null) {
            if (reportEventInfo != null) {
                reportEventInfo.addFormattedEntry("o", "1", "info=null");
            }
            return null;
        }
        String Temp;
        if (EnumSuffixType.GET_APK_SUFFIX == type) {
            Temp = ".apk";
        } else if (EnumSuffixType.GET_TEM_SUFFIX == type) {
            Temp = ".tem";
        } else if (EnumSuffixType.GET_SUFFIX_BY_DOWNLOAD_PROGRESS == type) {
            if (100 == downloadInfo.getProgress()) {
                Temp = ".apk";
            } else {
                Temp = ".tem";
            }
        } else {
            Temp = ".apk";
        }
        if (reportEventInfo != null) {
            reportEventInfo.addFormattedEntry("o", "1");
        }
        StringBuffer stringBuffer = new StringBuffer(getApkDir(1 == downloadInfo.getIsUseBackupApkPath()));
        // The item's own version code is used as is; unlike getApkPath, no newer version code is
        // checked.
        stringBuffer.append("/" + item.getPkname().replace('.', '_')).append("_" + item.appid).append("_" + item.versionCode).append(Temp);
        if (reportEventInfo != null) {
            reportEventInfo.addFormattedEntry("o", "2");
        }
        return stringBuffer.toString();
    }
}
