package com.drarivik.ShouJiKong.AndroidDaemon.logic.apkpatch;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.common.kinfoc.ReportEvent;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 差量升级: applies a downloaded bsdiff patch to the installed file. A ".tem" patch (an apk download)
 * gives the new apk beside it with the suffix ".apk" and is deleted once applied; any other patch (the
 * plug-in's zip) is replaced by the patched file, where its caller reads it.
 */
public final class ApkPatchUtil {

	public static boolean applyPatch(ReportEvent event, String sourceApkFile, String patchFile) {
		File patch = new File(patchFile);
		// For example, "/d/a.tem" gives "/d/a.apk".
		String target = patchFile.endsWith(".tem") ? patchFile.substring(0, patchFile.length() - 4) + ".apk"
				: patchFile;
		try {
			// Both files are read fully into memory.
			byte[] old = Files.readAllBytes(new File(sourceApkFile).toPath());
			byte[] diff = Files.readAllBytes(patch.toPath());
			// For a non-.tem patch, target is the patch file itself. Opening it truncates it, so
			// the patch must be read before this line.
			OutputStream out = new FileOutputStream(target);
			try {
				Patch.patch(old, diff, out);
			} finally {
				out.close();
			}
			// The .tem patch is deleted only after the new apk has been written.
			if (!target.equals(patchFile)) {
				patch.delete();
			}
			return true;
		} catch (Exception e) {
			Logger.error("ApkPatchUtil", "patch " + patchFile + ": " + e);
			if (event != null) {
				event.addFormattedEntry("p", e.getClass().getSimpleName());
			}
			// On failure the target is deleted. For a non-.tem patch, that is the patch file
			// itself.
			new File(target).delete();
			return false;
		}
	}
}
