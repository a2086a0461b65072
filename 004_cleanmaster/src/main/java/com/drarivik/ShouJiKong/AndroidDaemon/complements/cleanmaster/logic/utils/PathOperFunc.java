package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

import java.io.File;

/**
 * Sizes of files and folder trees: sizes[0] bytes, sizes[1] files, sizes[2] folders, added to the
 * values passed in. The walk ends early when the control says stop.
 */
public class PathOperFunc {

	public static void computeFileSize(String path, long[] sizes, IProgressCtrl ctrl) {
		walk(new File(path), sizes, ctrl, 1);
	}

	/**
	 * As computeFileSize, with each file counted by the 4 KB blocks it takes on disk.
	 */
	public static void computeRealSize(String path, long[] sizes, IProgressCtrl ctrl) {
		walk(new File(path), sizes, ctrl, 4096);
	}

	private static void walk(File file, long[] sizes, IProgressCtrl ctrl, long block) {
		if (ctrl != null && ctrl.isStop()) {
			return;
		}
		if (file.isDirectory()) {
			// The starting folder counts itself among the folders.
			sizes[2]++;
			File[] subs = file.listFiles();
			for (int i = 0; subs != null && i < subs.length; i++) {
				walk(subs[i], sizes, ctrl, block);
			}
		} else if (file.exists()) {
			// Rounds up to whole blocks: with 4096, 1 byte gives 4096, 4097 gives 8192 and 0 gives
			// 0; with 1 the length is kept.
			sizes[0] += (file.length() + block - 1) / block * block;
			sizes[1]++;
		}
	}
}
