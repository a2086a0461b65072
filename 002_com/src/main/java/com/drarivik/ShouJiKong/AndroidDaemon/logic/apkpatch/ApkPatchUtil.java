package com.drarivik.ShouJiKong.AndroidDaemon.logic.apkpatch;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.common.kinfoc.ReportEvent;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 差量升级: applies a downloaded bsdiff patch (the ".tem" file) to the installed apk and writes the
 * new apk beside the patch with the suffix ".apk"; the patch is deleted once applied.
 */
public final class ApkPatchUtil {

	public static boolean applyPatch(ReportEvent event, String sourceApkFile, String patchFile) {
		File patch = new File(patchFile);
		String target = patchFile.endsWith(".tem") ? patchFile.substring(0, patchFile.length() - 4) + ".apk"
				: patchFile + ".apk";
		try {
			byte[] old = Files.readAllBytes(new File(sourceApkFile).toPath());
			OutputStream out = new FileOutputStream(target);
			try {
				Patch.patch(old, Files.readAllBytes(patch.toPath()), out);
			} finally {
				out.close();
			}
			patch.delete();
			return true;
		} catch (Exception e) {
			Logger.error("ApkPatchUtil", "patch " + patchFile + ": " + e);
			if (event != null) {
				event.addFormattedEntry("p", e.getClass().getSimpleName());
			}
			new File(target).delete();
			return false;
		}
	}
}
