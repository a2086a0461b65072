/*
 * Deletes single files, or whole folders by path. deleteDirectory empties a folder through
 * deleteChildren, which deletes files and recurses into subfolders, and then deletes the folder
 * itself. Exceptions are logged, not thrown.
 */
package com.drarivik.common.kinfoc;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.File;

/**
 *
 * 提供文件处理的辅助类
 *
 */
public final class FileUtil {

    /**
     * Delete a file by name.
     */
    public static boolean deleteFile(String fullname) {
        boolean deleteResult = false;
        File file = new File(fullname);
        // Returns true once the path is an existing regular file, without checking what delete
        // returned. Folders and missing paths give false.
        if (file.isFile() && file.exists()) {
            file.delete();
            deleteResult = true;
        }
        return deleteResult;
    }

    /**
     * Delete a folder
     */
    public static void deleteDirectory(String dir) {
        try {
            deleteChildren(dir);
            String filePath = dir.toString();
            java.io.File myDelFile = new java.io.File(filePath);
            myDelFile.delete();

        } catch (Exception e) {
            Logger.logException("KFileUtil", e);
        }
    }

    /**
     * delete all children of the root folder
     */
    private static boolean deleteChildren(String fileroot) {
        boolean deleteResult = false;
        File file = new File(fileroot);
        if (file.exists() && file.isDirectory()) {
            String[] fileList = file.list();
            for (int i = 0; i < fileList.length; i++) {
                File fileD = null;
                // Avoids a doubled separator when the root already ends with one.
                if (fileroot.endsWith(File.separator)) {
                    fileD = new File(fileroot + fileList[i]);
                } else {
                    fileD = new File(fileroot + File.separator + fileList[i]);
                }
                if (fileD.isFile()) {
                    fileD.delete();
                }
                if (fileD.isDirectory()) {
                    // The subfolder is emptied here, then deleteDirectory runs deleteChildren on
                    // it again and removes it. The result is true only when at least one subfolder
                    // was found; plain files alone leave it false.
                    deleteChildren(fileroot + File.separatorChar + fileList[i]);
                    deleteDirectory(fileroot + File.separatorChar + fileList[i]);
                    deleteResult = true;
                }
            }
        }
        return deleteResult;
    }
}
