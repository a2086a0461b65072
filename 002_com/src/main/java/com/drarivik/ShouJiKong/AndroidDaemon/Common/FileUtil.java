/*
 * File helpers: a mount check for external storage, a shallow directory clear, a byte copy, octal
 * permission setting, and recursive deletion. For recursive deletion, deleteRecursively and
 * deleteDirectoryContents call each other to empty a tree bottom-up.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.os.Environment;
import android.os.FileUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtil {

    public static boolean isExternalStorageMounted() {

        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Deletes only the direct entries; File.delete fails on a non-empty subdirectory, so those
     * stay. Returns true once the directory exists and is listed, even if some deletes fail, and
     * false for a null or missing path.
     */
    public static boolean clearDirectory(String dir) {
        boolean result = false;
        if (dir != null) {
            File file = new File(dir);
            if (file.exists()) {
                try {
                    File[] files = file.listFiles();
                    result = true;
                    if (files != null) {
                        for (File f : files) {
                            if (f != null && f.exists()) {
                                f.delete();
                            }
                        }
                    }
                } catch (Exception ex) {
                    result = false;
                }
            }
        }
        return result;
    }
    
    public static boolean copyFile(File srcFile, File dstFile) {
        if(srcFile == null || dstFile == null) {
            Logger.debug("pcJarTag", "FileUtils copyFile() null return");
            return false;
        }
            
        if(!srcFile.exists()) {
            Logger.debug("pcJarTag", "FileUtils copyFile() srcFile not in");
            return false;
        }

        int length;
        FileInputStream in = null;
        FileOutputStream os = null;
        try {
            // A destination with no parent path gives null here and ends in the catch, returning
            // false. An existing destination is truncated by the output stream.
            File tempParentFile = dstFile.getParentFile();
            if(!tempParentFile.exists()) {
                tempParentFile.mkdirs();
            }
            if(!dstFile.exists()) {
                dstFile.createNewFile();
            }
            in = new FileInputStream(srcFile);
            os = new FileOutputStream(dstFile);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; data moves in chunks of up to
            // 8 KB.
            while ((length = in.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            Logger.logException("pcJarTag", e);
            return false;
        }finally{
        	// Errors while closing are ignored and do not change the value already returned.
        	try {        		
        		if(in != null)
        		{
        			in.close();
        		}
        		if(os != null)
        		{
        			os.close();
        		}
        	}catch (Exception e) {
			}
        }
    }

    /**
     * Sets permissions from an octal mode string such as "755".
     */
    public static void setPermissions(String path, String mode) {
        try {
            int result = 0;
            // Each digit adds three bits: "755" gives 7, then 7<<3|5 = 61, then 61<<3|5 = 493,
            // which is octal 0755.
            for (int i = 0; i < mode.length(); i++) {
                result = result << 3;
                int intMode = mode.charAt(i) - '0';
                result = result | (byte) intMode;
            }
            // Any failure, including a null mode, is silently dropped.
            FileUtils.setPermissions(path, result, -1, -1);
        } catch (Exception ex) {
        }
    }
    
    public static void deleteDirectoryContents(final String directory) {
        File file = new File(directory);
        if ((!file.exists()) || (!file.isDirectory()))
            return;
            
        String fileList[] = file.list();
        for (int i = 0; i < fileList.length; i++) {
            File f;
            // Avoids a doubled separator when the path already ends with one.
            if (directory.endsWith(File.separator)) {
                f = new File(directory + fileList[i]);
            } else {
                f = new File(directory + File.separator + fileList[i]);
            }
            if (f.isFile()) {
                f.delete();
            }
            // A subdirectory is emptied first and then passed to deleteRecursively, which empties
            // it once more and deletes the now-empty directory.
            if (f.isDirectory()) {
                deleteDirectoryContents(directory + "/" + fileList[i]);
                deleteRecursively(directory + "/" + fileList[i]);
            }
        }
    }

    /**
     * Deletes the folder at the given path recursively.
     */
    public static void deleteRecursively(String path) {
        try {
            // Contents go first because File.delete removes only an empty directory.
            deleteDirectoryContents(path);
            String newPath = path.toString();
            File selectedFile = new File(newPath);
            selectedFile.delete();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
