package com.tencent.assistant.utils;

import com.qq.AppService.AstApp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Small whole-file reads and writes of text. */
public class FileUtil {

	/** The file's text, or "" when it can't be read. */
	public static String read(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static boolean write(String path, String text) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Where the browser keeps its page and database caches. */
	public static String getWebViewCacheDir() {
		File dir = new File(AstApp.getInstance().getCacheDir(), "webview");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
