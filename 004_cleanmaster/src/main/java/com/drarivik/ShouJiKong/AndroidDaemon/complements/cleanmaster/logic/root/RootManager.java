/*
 * Front end for root operations that forwards each call to a reflection-based RootCallbackAdapter
 * built around an object supplied at runtime. Until setRootIter has been called, every method
 * returns false, -1 or does nothing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root;

import java.util.ArrayList;

public class RootManager {
	/**
	 * Null until setRootIter runs; every method below checks it first.
	 */
	private IRootCallbaack mIRootCallbaack = null;

	/**
	 * Each call replaces the previous adapter; passing null still creates an adapter, whose calls
	 * then all return defaults.
	 */
	public void setRootIter(Object iter) {
		mIRootCallbaack = new RootCallbackAdapter(iter);
	}

	public boolean checkRoot() {
		return mIRootCallbaack != null ? mIRootCallbaack.checkRoot() : false;
	}

	public boolean deleteFile(String filepath) {
		return mIRootCallbaack != null ? mIRootCallbaack.deleteFile(filepath)
				: false;
	}

	public void deleteApplicationCacheFiles(String packName) {
		if (mIRootCallbaack != null) {
			mIRootCallbaack.deleteApplicationCacheFiles(packName);
		}
	}

	/**
	 * Returns -1 when no adapter is set, matching the adapter's own value when a call fails.
	 */
	public int execsh(String strReal, ArrayList<String> HostFileBuffer) {
		return mIRootCallbaack != null ? mIRootCallbaack.execsh(strReal,
				HostFileBuffer) : -1;
	}

	public boolean forceStopPackage(String packagename) {
		return mIRootCallbaack != null ? mIRootCallbaack
				.forceStopPackage(packagename) : false;
	}

	public boolean isFileExist(final String fileName) {
		return mIRootCallbaack != null ? mIRootCallbaack.isFileExist(fileName)
				: false;
	}

	public boolean enterRoot(OnRootListener onRootListener) {
		return mIRootCallbaack != null ? mIRootCallbaack
				.enterRoot(onRootListener) : false;
	}

	public boolean isMobileRoot() {
		return mIRootCallbaack != null ? mIRootCallbaack.IsMobileRoot() : false;
	}

	public boolean isGetRoot() {
		return mIRootCallbaack != null ? mIRootCallbaack.isGetRoot() : false;
	}

}
