/*
 * Carries one install request: an app id, the path of the downloaded file, the package name and
 * the isDiffSigUpgrade flag, which takes the boolean constructor argument. All values come from
 * the constructor and only the flag can change later. AppTaskCallbackAdapter passes the whole
 * object to the registered target's installApk.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

public class InstallInfo implements IInstallInfo{
	private int mAppId = 0;
	private String mDownloadPath = null;
	private String mPkgName = null;
	private boolean mDiffSigUpgrade = false;
	
	public InstallInfo(int appId, String downloadPath, String pkgName, boolean isUpgrade){
		mAppId = appId;
		mDownloadPath = downloadPath;
		mPkgName = pkgName;
		mDiffSigUpgrade = isUpgrade;
	}
	
	public int getAppId(){
		return mAppId;
	}
	
	public String getDownloadPath(){
		return mDownloadPath;
	}
	
	public String getPkgName(){
		return mPkgName;
	}
	
	public boolean isDiffSigUpgrade(){
		return mDiffSigUpgrade;
	}
	
	public void setDiffSigUpgrade(boolean is){
		mDiffSigUpgrade = is;
	}
}
