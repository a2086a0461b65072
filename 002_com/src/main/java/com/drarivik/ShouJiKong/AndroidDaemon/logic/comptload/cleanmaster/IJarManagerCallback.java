/*
 * Declares fetching a named jar into a file, either synchronously with a boolean result or through
 * a listener object.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import java.io.File;

public interface IJarManagerCallback {
	public boolean getJarSyn(String fileName, File filePath);
	public void getJar(Object httpJarDataListenerAdapter,String fileName, File filePath);
}
