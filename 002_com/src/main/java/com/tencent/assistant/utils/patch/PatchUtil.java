package com.tencent.assistant.utils.patch;

import com.tencent.assistant.model.StatInfo;

/**
 * Builds a new package file from the installed one and a patch (diff) of the server. The patch
 * format is not known to this version of the program (its server is not part of it): every patch
 * is refused (-1), so the update falls back to the whole package.
 */
public class PatchUtil {

	/**
	 * All arguments are ignored, including the offset and size within the patch file, and nothing
	 * is written to targetPath.
	 */
	public static int applyPatch(String oldApkPath, String targetPath, String patchPath, boolean checkMd5, long offset, long size, StatInfo statInfo) {
		return -1;
	}
}
