package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

import java.io.File;
import java.io.IOException;

/**
 * The file's canonical form, so a folder reached through a link is counted once.
 */
public class CanonicalPathFixer {

	public static File get(File file) throws IOException {
		// Resolves links and "." or ".."; throws IOException when the path cannot be resolved.
		return file.getCanonicalFile();
	}
}
