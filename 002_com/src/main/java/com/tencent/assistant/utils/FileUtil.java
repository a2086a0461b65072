package com.tencent.assistant.utils;

import android.os.Environment;

import com.qq.AppService.AstApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Small whole-file reads and writes of text. */
public class FileUtil {

	/** The file's text, or "" when it can't be read. */
	public static String read(String path) {
		try {
			// Reads the whole file into memory, so it suits small files only.
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static boolean write(String path, String text) {
		// Replaces any earlier content; false on any open or write failure.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The folder the downloaded package files are saved in (files/apk). */
	public static String getAPKDir() {
		File dir = new File(AstApp.getInstance().getFilesDir(), "apk");
		// The mkdirs result is not checked because it is also false when the folder already
		// exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The paths of the files in the folder (and its sub-folders) whose extension is one of these. */
	public static List<String> scanFile(String dirPath, List<String> extensions) {
		List<String> list = new ArrayList<String>();
		// listFiles gives null for a missing folder or a read error, and that yields an empty
		// list.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (f.isDirectory()) {
					list.addAll(scanFile(f.getAbsolutePath(), extensions));
				} else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1))) {
					list.add(f.getAbsolutePath());
				}
			}
		}
		return list;
	}

	/** Where the browser keeps its page and database caches. */
	public static String getWebViewCacheDir() {
		File dir = new File(AstApp.getInstance().getCacheDir(), "webview");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Whether the shared storage (SD card) is mounted and writable. */
	public static boolean isSDCardExistAndCanWrite() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite();
	}
}
