package com.tencent.assistant;

import com.qq.AppService.AstApp;

import java.io.File;

/** Removes the saved pid (the server's id of this install). */
public class PidDeleteTask implements Runnable {
	public void run() {
		// Same file name as PidSaveTask; deleting a missing file does nothing.
		new File(AstApp.getInstance().getFilesDir(), ".pid").delete();
	}
}
