/*
 * Orders Files oldest first by lastModified, returning -1, 0 or 1; FileCache sorts a folder with
 * it before deleting its oldest files.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    @Override
    public final int compare(Object object1, Object object2) {
      File file1 = (File) object1;
      File file2 = (File) object2;
      return file1.lastModified() > file2.lastModified() ? 1 
          : file1.lastModified() == file2.lastModified() ? 0 : -1;
    }
}
