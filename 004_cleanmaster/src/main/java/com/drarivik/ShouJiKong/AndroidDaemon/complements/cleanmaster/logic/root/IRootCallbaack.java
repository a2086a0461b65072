/*
 * Declares the root-level operations a caller can ask for: checking and entering root, running
 * shell commands, deleting files or caches, stopping packages and installing packages;
 * RootCallbackAdapter implements it by forwarding each call through reflection.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root;

import android.content.pm.IPackageInstallObserver;

import java.util.ArrayList;

public interface IRootCallbaack {
	public boolean checkRoot();
	
	/**
	 * The int result is passed back as is, and RootCallbackAdapter returns -1 when it cannot get a
	 * result from its target.
	 */
	public int execsh(String strReal, ArrayList<String> HostFileBuffer);
	
	public boolean deleteFile(String filepath);

	boolean deleteFiles(String filepath);
	
	public boolean forceStopPackage(String packagename);
	
	boolean execCmd(String strCmd);

	void deleteApplicationCacheFiles(String mPackName);
	
	boolean isFileExist(final String fileName);
	
	String[] rootcmdwithres(final String cmd);
	
	boolean installByPackageManager(String filePath,
			final IPackageInstallObserver mIPackageInstallObserver);
	
	boolean IsMobileRoot();
	
	boolean isGetRoot();
	
	/**
	 * The listener is handed to the target object; the result codes it may receive are the
	 * constants declared in OnRootListener.
	 */
	boolean enterRoot(OnRootListener onRootListener);


}
