/*
 * Builds file paths for cached icons, model data files and the push-id file, and opens plain file
 * streams on them. Icon and push-id paths go to external storage when it is mounted, while data
 * files always sit under the app's internal files directory. openOutputStream creates missing
 * parent folders and the file itself. openInputStream returns null rather than throwing when the
 * file is missing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

import android.os.Environment;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StorageFiles {
  private static StorageFiles instance = null;

  /**
   * The field is public and not final, so changing it affects every icon path built afterwards.
   */
  public static String ICON_CACHE_PATH = "/ShoujiKong/iconcache";

  /**
   * Returns the full directory path, or null if the directory could not be created or creating the
   * marker file threw an IOException. The marker file is created only together with a brand-new
   * directory; an existing directory is returned as it is.
   */
  private static String ensureDirWithNomedia(String folderName, String fileName) {
    String ret = null;
    String fileDir = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      fileDir = Environment.getExternalStorageDirectory() + folderName;
    } else {
      // Without mounted external storage, the same relative folder is placed under internal files.
      fileDir = DaemonApplication.context.getFilesDir() + folderName;
    }
    try {
      File file = new File(fileDir);
      if (!file.exists()) {
        Logger.info("FileUtils", "fileDir is no exists!");
        if (!file.mkdirs()) {
          return ret;
        }
        File nomedia = new File(fileDir, fileName);
        if (!nomedia.exists()) {
          nomedia.createNewFile();
        }
        Logger.info("FileUtils", "fileDir is exists!");
      }
    } catch (IOException ex) {
      return ret;
    }
    ret = fileDir;
    return ret;
  }

  /**
   * Type 6 and any unlisted type return null without touching storage.
   */
  public static String getIconCacheDir(int type) {
    String ret = null;
    switch (type) {
      case 0:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/detail", ".nomedia");
        break;
      case 1:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/appicon", ".nomedia");
        break;
      case 2:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/recommendation", ".nomedia");
        break;
      case 3:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/catalog", ".nomedia");
        break;
      case 4:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/tag", ".nomedia");
        break;
      case 5:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/catalog_tag", ".nomedia");
        break;
      case 7:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/original", ".nomedia");
        break;
      case 8:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/pushrecordicon", ".nomedia");
        break;
      case 9:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/toptenicon", ".nomedia");
        break;
      case 10:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/novelicon", ".nomedia");
        break;
      case 11:
        ret = ensureDirWithNomedia(StorageFiles.ICON_CACHE_PATH + "/spoilicon", ".nomedia");
    }
    return ret;
  }

  public static String getIconCachePath() {
    return StorageFiles.ICON_CACHE_PATH;
  }

  private StorageFiles() {
  }

  public static synchronized StorageFiles getInstance() {
    if (instance == null) {
      instance = new StorageFiles();
    }
    return instance;
  }

  /**
   * Cuts the name from its first ".json" onward, keeps only the part after the last slash, and
   * uses that as a folder name. The file inside is named by StringUtil2.md5Hex of the whole input.
   * Example: "a/b/list.json" gives ".../data/list/<hash>.dat". "dir/.json" leaves an empty name,
   * so it gives ".../data/<hash>.dat". Null or empty input gives null.
   */
  public static String getDataFilePath(String filePath) {
    if ((filePath == null) || (filePath.length() <= 0)) {
      return null;
    }

    String fileName = "";
    String parentDirectory = DaemonApplication.context.getFilesDir() + "/ShoujiKong/" + "data/";

    int idx = filePath.indexOf(".json");
    if (idx < 0) {
      fileName = filePath;
    } else {
      fileName = filePath.substring(0, idx);
    }
    idx = fileName.lastIndexOf("/");
    if (idx >= 0)
      fileName = fileName.substring(idx + 1);

    if (fileName.length() <= 0) {
      fileName = StringUtil2.md5Hex(filePath);

      fileName = parentDirectory + fileName + ".dat";
      return fileName;
    }

    fileName = parentDirectory + fileName + "/" + StringUtil2.md5Hex(filePath) + ".dat";
    return fileName;
  }

  /**
   * Returns null when external storage is not mounted. Index 0 uses the base folder, and an index
   * n > 0 is appended to the folder name: for example, 2 gives
   * "/ShoujiKong2/pushID/pushserviceId".
   */
  public static String getPushIdFilePath() {
    String path = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      int dirIndex = AppMarketPrefs.getBackDirIndex();
      if (dirIndex > 0) {
        path = Environment.getExternalStorageDirectory() + "/ShoujiKong" + dirIndex
            + "/pushID/pushserviceId";
      } else {
        path = Environment.getExternalStorageDirectory() + "/ShoujiKong" + "/pushID/pushserviceId";
      }
    }
    return path;
  }

  public static FileOutputStream openOutputStream(String filePath) throws IOException {
    FileOutputStream fileOutputStream = null;
    if (filePath != null) {
      File file = new File(filePath);
      // Parent folders are created first. The result of mkdirs is not checked, so a failure only
      // shows up when the stream is opened.
      new File(file.getParent()).mkdirs();
      // A file that exists but cannot be written is deleted and recreated so the stream can open
      // it.
      if (!file.canWrite())
        file.delete();
      if (!file.exists())
        file.createNewFile();
      file.setLastModified(System.currentTimeMillis());
      // Append is false, so any earlier contents are replaced.
      fileOutputStream = new FileOutputStream(file, false);
    }
    return fileOutputStream;
  }

  /**
   * Returns null for a null or empty path or a missing file. A path that exists but cannot be
   * opened still throws FileNotFoundException.
   */
  public static InputStream openInputStream(String filePath) throws FileNotFoundException {
    FileInputStream fileInputStream = null;
    if ((filePath == null) || (filePath.length() <= 0)) {
      return fileInputStream;
    }

    File file = new File(filePath);
    if (file.exists()) {
      fileInputStream = new FileInputStream(file);
    }

    return fileInputStream;
  }
}
