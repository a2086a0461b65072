/*
 * Declares package, file and shell operations: installing through an IPackageInstallObserver,
 * clearing a package's cache files, force-stopping packages, running commands and scripts,
 * deleting and checking files, and checking or entering root. Most methods return a boolean;
 * execsh returns an int and rootcmdwithres a String array.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.content.pm.IPackageInstallObserver;

import java.util.ArrayList;

public interface IRootCallbaack {
	public boolean installByPackageManager(String sourceApkPath,
			IPackageInstallObserver packageInstallObserver);

	public void deleteApplicationCacheFiles(String packageName);

	public boolean execCmd(String cmd);

	public boolean forceStopPackage(String packageName);

	public int execsh(String path, ArrayList<String> pam);

	public boolean isFileExist(String file);

	public boolean checkRoot();

	public boolean deleteFiles(String filePath);

	public boolean deleteFile(String filePath);
	
	public boolean IsMobileRoot();
	
	public boolean isGetRoot();
	
	public boolean enterRootOnCompt(Object rootObject);
	
	public String[] rootcmdwithres(String cmd);
}
