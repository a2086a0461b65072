package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

import android.os.Environment;

import java.util.ArrayList;

/**
 * The external storage volumes that are mounted.
 */
public class StorageList {

	public ArrayList<String> getMountedVolumePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Only the primary external storage is listed; when it is not mounted the list is empty.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getPath());
		}
		return paths;
	}
}
