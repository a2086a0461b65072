/*
 * Keeps a size-bounded cache of files on disk, tracking total bytes in the shared static usage
 * counter's timestamp field. writeFile adds each write to the counter; when device space or the
 * cache cap runs short, it first deletes the oldest 40% of files in the target folder. trimCache
 * rescans eight icon-cache subfolders under external storage, adding file sizes to the counter,
 * then deletes files older than 15 days until usage falls under the cap. touchFile refreshes a
 * file's modification time so oldest-first deletion spares recently used files.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.os.Environment;
import android.os.StatFs;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.StorageFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

public final class FileCache {
  private static int MB_BYTES = 1024 * 1024;
  /**
   * hasFreeSpace requires strictly more than these amounts: 1 MB on external storage, 3 MB on the
   * data partition.
   */
  private static int minFreeSdMb = 1;
  private static int minFreeDataMb = 3;

  /**
   * 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms, which fits in an int.
   */
  private static int maxAgeMillis = 1000 * 60 * 60 * 24 * 15;// cache files expire
                                                             // 15 days

  public static volatile Timestamp usage = new Timestamp();
  /**
   * Fixed when the singleton is built: 128 MB if external storage is mounted at that moment,
   * otherwise 4 MB. Later mount changes don't alter it.
   */
  private int maxCacheMb;

  private FileCache() {
    if (isExternalMounted()) {
      maxCacheMb = 128;

    } else {
      maxCacheMb = 4;
    }
  }

  private static FileCache instance = null;

  /**
   * Created lazily under the class lock, so the constructor's mount check runs only once.
   */
  public static synchronized FileCache getInstance() {
    if (instance == null)
      instance = new FileCache();
    return instance;
  }

  private static boolean isExternalMounted() {
    String sdStatus = Environment.getExternalStorageState();
    if (sdStatus != null && sdStatus.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }

  /**
   * External free space is truncated to whole megabytes before the test, so 1.9 MB free becomes 1
   * and fails the strict comparison.
   */
  private static boolean hasFreeSpace() {
    if (isExternalMounted()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      double availableBlocks = stat.getAvailableBlocks();
      int nAvailaBlock = (int) ((availableBlocks * stat.getBlockSize()) / MB_BYTES);
      return nAvailaBlock > minFreeSdMb;
    } else {
      File path = Environment.getDataDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSize();
      long availableBlocks = stat.getAvailableBlocks();
      return availableBlocks * blockSize / MB_BYTES > minFreeDataMb;
    }
  }

  /** Write file to cache */
  public final void writeFile(String filePath, byte[] content) {
    OutputStream out = null;
    try {
    
      /**
       * When storage is low or the cache exceeds its limit, delete the oldest files in the target file's folder
       */
      boolean hasFreeSpace = hasFreeSpace() && ((usage.timestamp / MB_BYTES + 1) <= maxCacheMb);
      // The cap test uses whole megabytes plus one: 127.5 MB used gives 127 + 1 = 128, which
      // passes a 128 MB cap, while exactly 128 MB gives 129 and fails.
      if ((false == hasFreeSpace) && (null != filePath) && (filePath.length() > 0)) {
        int filePathLength = filePath.lastIndexOf("/");
        if(-1 != filePathLength) { 

          String strPath = filePath.substring(0, filePathLength);
          if(!strPath.endsWith(File.separator)) {
            strPath = strPath + File.separator;
          }

          File path = new File(strPath);
          File[] files = path.listFiles();
          if((null != files) && (false == (hasFreeSpace() && ((usage.timestamp / MB_BYTES + 1) <= maxCacheMb))) && (files.length > 0)){
            // Removes 40% of the folder plus one, truncated: 10 files give 5 and 1 file gives 1,
            // never more than the folder holds.
            int nLength = (int)(files.length * 0.4 + 1);

            // Use the legacy merge sort for Arrays.sort
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // Sorted ascending by lastModified, so the oldest go first. Each size is subtracted
            // from usage whether or not delete succeeds.
            Arrays.sort(files, new LastModifiedComparator());
            for(int i = 0; i < nLength; i++) {
              usage.timestamp -= files[i].length();
              files[i].delete();
            }

          }

        }

      }

      // After eviction only device free space is retested, not the cache cap, so the write
      // proceeds whenever storage has room.
      if (false == hasFreeSpace) {
        hasFreeSpace = hasFreeSpace();
      }
      if (!hasFreeSpace) return;
      out = new BufferedOutputStream(new FileOutputStream(filePath), 1024);
      out.write(content);
      out.flush();
      // The counter grows by the full content length even when an existing file at filePath was
      // overwritten.
      usage.timestamp += content.length;
    } catch (IOException exception) {
      Logger.logException("FileCache", exception);
    } catch (IllegalArgumentException exception) {
      exception.printStackTrace();
    } finally {
      if (null != out) {
        try {
          out.close();
        } catch (IOException exception) {
          Logger.logException("FileCache", exception);
        }
      }
    }

  }

  /**
   * Walks path recursively, adding the size of every file, expired or not, to usage, and appends
   * paths older than maxAge to list. Returns false for a null, empty or missing path, true for an
   * existing directory.
   */
  private static boolean cleanOldFiles(String path, int maxAge, Timestamp usage,
      LinkedList<String> list) {
    boolean isExist = false;
    if ((path == null) || ((null != path) && (path.length() <= 0)))
      return isExist;

    if (!path.endsWith(File.separator))
      path = path + File.separator;

    File iconPath = new File(path);

    if (iconPath.exists() && iconPath.isDirectory()) {
      File[] files = iconPath.listFiles();
      if (files == null)
        return isExist;

      int size = files.length;
      for (int i = 0; i < size; i++) {
        File f = files[i];
        if (f != null && f.isFile()) {
          if (System.currentTimeMillis() - f.lastModified() > maxAge)
            list.add(f.getAbsolutePath());
          usage.timestamp += f.length();
        } else {
          // Any entry that isn't a regular file is treated as a subfolder and recursed into.
          cleanOldFiles(f.getAbsolutePath(), maxAge, usage, list);
        }
      }
      isExist = true;
    }

    return isExist;
  }

  public final void trimCache() {
    try {
      // Usage accumulates onto its current value; it is not reset before the scan.
      String sPath = Environment.getExternalStorageDirectory() + StorageFiles.getIconCachePath();
      LinkedList<String> list = new LinkedList<String>();

      StringBuffer sbRootDir = new StringBuffer(sPath);
      sbRootDir.append("/detail");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/tag");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/recommendation");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/appicon");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/catalog");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/original");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/pushrecordicon");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      sbRootDir.setLength(0);
      sbRootDir.append(sPath);
      sbRootDir.append("/spoilicon");
      cleanOldFiles(sbRootDir.toString(), maxAgeMillis, usage, list);

      // Only the expired files gathered from all eight folders are eviction candidates, in scan
      // order.
      evictFiles(list, usage);
    } catch (Exception e) {
      Logger.logException("FileCache", e);
    }
  }

  /**
   * Stops when the list runs out or when whole megabytes plus a margin no longer exceed
   * maxCacheMb. The margin is 10 with external storage mounted, 1 otherwise. With a 128 MB cap and
   * the card mounted, deletion continues at 119 MB, since 119 + 10 = 129, and stops at 118 MB,
   * since 118 + 10 = 128.
   */
  private void evictFiles(LinkedList<String> list, Timestamp usage) {
    // 按列表顺序删除过期文件，直到缓存用量低于上限
    for (int i = 0; i < list.size() && (usage.timestamp / MB_BYTES + (isExternalMounted() ? 10 : 1)) > maxCacheMb; i++) {
      File file = new File(list.get(i));
      usage.timestamp -= file.length();
      file.delete();
    }
  }

  /**
   * Returns the file with the given name in the given folder. If the file
   * exists, its 'lastModified' property is set to the current time.
   * 
   * @param folder
   *          The containing folder
   * @param name
   *          The File name
   * @return The File of the given name in the given folder
   */
  public static File touchFile(String folder, String name) {

    final File file = new File(folder, name);
    // The File is returned either way. Only an existing file gets its timestamp set, which moves
    // it to the young end of writeFile's oldest-first order.
    if (file.exists()) {
      // Try to update the lastModified attribute
      final Date now = new Date();
      final long newModifiedDate = now.getTime();
      // setLastModified throws IllegalArgumentException for negative times, hence the guard.
      if (newModifiedDate >= 0) {
        file.setLastModified(newModifiedDate);
      }
    }
    return file;
  }
}
