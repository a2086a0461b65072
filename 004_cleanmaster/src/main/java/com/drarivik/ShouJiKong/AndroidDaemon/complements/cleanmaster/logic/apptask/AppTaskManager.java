/*
 * Holds the single AppTaskCallback the cleaner uses for app install, uninstall and launch work,
 * and passes each call straight through to it. The callback is built by wrapping whatever object
 * is registered in an AppTaskCallbackAdapter. Until an object is registered, every void call does
 * nothing and the boolean calls return false.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

import android.content.Context;
import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root.OnRootListener;

import java.util.ArrayList;

public class AppTaskManager {
	
	/**
	 * Null until setAppTaskIter receives a non-null object.
	 */
	private AppTaskCallback mAppTaskCallback = null;
	
	// 注册IAppTask
	public void setAppTaskIter(Object obj){
		// A null argument is ignored, so an already registered target stays in place rather than
		// being cleared; each non-null call replaces it with a new adapter.
		if(obj != null){
			mAppTaskCallback = new AppTaskCallbackAdapter(obj);
		}
		return ;
	}
		
	public boolean installApk(Context aContext, InstallInfo aData) {
		return mAppTaskCallback == null ? false : mAppTaskCallback.installApk(aContext, aData);
	}

	public void uninstallApp(Context aContext, ListAppBean appinfo,Button uninstallButton) {
		if(mAppTaskCallback != null){
			mAppTaskCallback.uninstallApp(aContext, appinfo, uninstallButton);
		}
	}
	
	public boolean openApp(String pkgName, Context aContext){
		return mAppTaskCallback == null ? false : mAppTaskCallback.openApp(pkgName, aContext);
	}
	

	public void autoUninstallerShow(ListAppBean appBean, OnStartUninstallListener mListener,Button uninstall_button){
		if(mAppTaskCallback != null){
			mAppTaskCallback.autoUninstallerShow(appBean, mListener, uninstall_button);
		}
	}

	public void autoUninstallerShowList(ArrayList<ListAppBean> queueList, final OnStartUninstallListener mListener, OnRootListener rootListener, Button uninstall_button){
		if(mAppTaskCallback != null){
			mAppTaskCallback.autoUninstallerShowList(queueList, mListener, rootListener, uninstall_button);
		}
	}

	public void autoInstallerList(ArrayList<ListAppBean> appBeanList, OnStartInstallListener mListener){
		if(mAppTaskCallback != null){
			mAppTaskCallback.autoInstallerList(appBeanList, mListener);
		}
	}
	
}
