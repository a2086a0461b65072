package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Inotify.IdeleteFileNotify;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage sizes, app data sizes on external storage, and file deletion.
 */
public class Commons {

	/**
	 * The sizes of the file system at path; null when it reports no size.
	 */
	private static StorageInfo getStorageInfo(String path) {
		try {
			StatFs stat = new StatFs(path);
			StorageInfo info = new StorageInfo();
			// The Long getters keep large volumes from overflowing int: 15,000,000 blocks of 4096
			// bytes give 61,440,000,000 bytes.
			info.allSize = stat.getBlockCountLong() * stat.getBlockSizeLong();
			info.freeSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			// A size of 0 is treated as no file system.
			return info.allSize > 0 ? info : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The internal data partition.
	 */
	public static StorageInfo getDeviceStorageInfo() {
		return getStorageInfo(Environment.getDataDirectory().getPath());
	}

	/**
	 * The primary external storage, or null when it is not mounted.
	 */
	public static StorageInfo getSdCardsStorageInfo() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return getStorageInfo(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * All mounted external volumes added up, or null when none is mounted.
	 */
	public static StorageInfo getAllSdCardsStorageInfo() {
		ArrayList<String> paths = new StorageList().getMountedVolumePaths();
		// Stays null until a volume reports a size, so no volume gives null rather than zeros.
		StorageInfo all = null;
		for (String path : paths) {
			StorageInfo info = getStorageInfo(path);
			if (info != null) {
				if (all == null) {
					all = new StorageInfo();
				}
				all.allSize += info.allSize;
				all.freeSize += info.freeSize;
			}
		}
		return all;
	}

	private static long getSize(File file) {
		// computeFileSize adds bytes, files and folders into three slots; only the bytes are used,
		// and the null control walks the whole tree.
		long[] sizes = new long[3];
		PathOperFunc.computeFileSize(file.getPath(), sizes, null);
		return sizes[0];
	}

	/**
	 * Bytes of Android/data/PKG on external storage.
	 */
	public static long getPkgAndroidDataSize(String pkgName) {
		return getSize(new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkgName));
	}

	/**
	 * Bytes of Android/obb/PKG on external storage.
	 */
	public static long getObbAndroidDataSize(String pkgName) {
		return getSize(new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkgName));
	}

	/**
	 * Null when no live wallpaper is set, or the wallpaper service cannot tell.
	 */
	public static String getPackageNameOfCurrentLiveWallpaper(Context context) {
		try {
			WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
			return info != null ? info.getPackageName() : null;
		} catch (RuntimeException | NoClassDefFoundError e) {
			return null;
		}
	}

	public static boolean DeleteFile(File file, IdeleteFileNotify notify) {
		if (notify != null) {
			notify.notifyFileDel(file.getPath());
			// The size is read before delete, since length() gives 0 once the file is gone;
			// afterFileDel runs even when delete fails.
			notify.notifyDeletedFileSize(file.length());
		}
		boolean deleted = file.delete();
		if (notify != null) {
			notify.afterFileDel(file.getPath());
		}
		return deleted;
	}

	/**
	 * Deletes what the folder holds, keeping the folder itself.
	 */
	public static void DeleteSubFoldersAndFiles(File folder, IdeleteFileNotify notify) {
		File[] subs = folder.listFiles();
		// listFiles gives null for an unreadable folder; then nothing is deleted.
		for (int i = 0; subs != null && i < subs.length; i++) {
			if (subs[i].isDirectory()) {
				DeleteFolder(subs[i], notify);
			} else {
				DeleteFile(subs[i], notify);
			}
		}
	}

	/**
	 * Deletes the folder (or file) and all it holds.
	 */
	public static boolean DeleteFolder(File folder, IdeleteFileNotify notify) {
		// A plain file passed in is deleted as a file.
		if (!folder.isDirectory()) {
			return DeleteFile(folder, notify);
		}
		if (notify != null) {
			notify.notifyFolderDel(folder.getPath());
		}
		// Contents go first, since File.delete fails on a folder that is not empty.
		DeleteSubFoldersAndFiles(folder, notify);
		boolean deleted = folder.delete();
		if (notify != null) {
			notify.afterFolderDel(folder.getPath());
		}
		return deleted;
	}
}
