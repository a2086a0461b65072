package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

/**
 * An apk to install: the app id, where the apk is, its package name and whether it replaces an
 * app signed differently.
 */
public interface IInstallInfo {
	public int getAppId();

	public String getDownloadPath();

	public String getPkgName();

	public boolean isDiffSigUpgrade();

	public void setDiffSigUpgrade(boolean diffSigUpgrade);
}
