package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

import android.os.Environment;

import java.io.File;

/**
 * Finds the storage path a database key (Md5Util.getFilePathMd5) stands for, by matching each key
 * component against the names in the folders that exist; a path that is not on storage gives null.
 */
public class MD5PathConvert {

	public String getFilePathByMd5(String key) {
		if (key == null || key.length() == 0) {
			return null;
		}
		File dir = Environment.getExternalStorageDirectory();
		StringBuilder path = new StringBuilder();
		// Each component is looked up only in the folder the previous one matched; the first
		// matching name wins.
		for (String part : key.split("/")) {
			String[] names = dir.list();
			String found = null;
			for (int i = 0; names != null && i < names.length && found == null; i++) {
				// Names are lower-cased before hashing, as getFilePathMd5 does, but the returned
				// path keeps the real case.
				if (part.equals(Md5Util.md5(names[i].toLowerCase()))) {
					found = names[i];
				}
			}
			if (found == null) {
				return null;
			}
			path.append('/').append(found);
			dir = new File(dir, found);
		}
		return path.toString();
	}
}
