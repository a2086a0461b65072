package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

/**
 * Install parameters. Only the diff-signature upgrade flag can change after creation.
 */
public interface IInstallInfo {
	int getAppId();
	String getDownloadPath();
	String getPkgName();
	boolean isDiffSigUpgrade();
	public void setDiffSigUpgrade(boolean is);
}
