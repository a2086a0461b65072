/*
 * Gives read access to an install request's id, download path and package name, plus the one flag
 * that can still be changed after creation.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

public interface IInstallInfo {
	 int getAppId();
	 String getDownloadPath();
	 String getPkgName();
	 boolean isDiffSigUpgrade();
	 public void setDiffSigUpgrade(boolean is);
}
