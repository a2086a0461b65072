/*
 * Holds one app's id, download path, package name and diffSigUpgrade flag for IInstallInfo
 * consumers; after construction, only the flag can be changed.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.install;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IInstallInfo;

public class InstallInfo implements IInstallInfo{
	public InstallInfo(int appId, String downloadPath, String pkgName,
			boolean diffSigUpgrade) 
	{
		super();
		this.appId = appId;
		this.downloadPath = downloadPath;
		this.pkgName = pkgName;
		this.diffSigUpgrade = diffSigUpgrade;
	}

	/**
	 * Field initializers run after super() and before the rest of the constructor body, so the
	 * constructor's values replace these defaults.
	 */
	private int appId = 0;
	private String downloadPath = null;
	private String pkgName = null;
	private boolean diffSigUpgrade = false;

	@Override
	public int getAppId() {
		return appId;
	}

	@Override
	public String getDownloadPath() {
		return downloadPath;
	}

	@Override
	public String getPkgName() {
		return pkgName;
	}

	@Override
	public boolean isDiffSigUpgrade() {
		return diffSigUpgrade;
	}

	@Override
	public void setDiffSigUpgrade(boolean diffSigUpgrade) {
		this.diffSigUpgrade = diffSigUpgrade;
	}

}
