/*
 * Declares the app operations the cleaner hands off to another component: installing an APK
 * described by InstallInfo, uninstalling and opening apps, and showing install or uninstall flows
 * for one app or a list. The boolean results report success, and the void operations take
 * listeners and a Button for the implementer to use.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask;

import android.content.Context;
import android.widget.Button;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root.OnRootListener;

import java.util.ArrayList;

public interface AppTaskCallback{
	public boolean installApk(Context aContext, InstallInfo aData);
	public void uninstallApp(Context aContext, ListAppBean appinfo,Button uninstallButton);
	public boolean openApp(String pkgName, Context aContext);
	public void autoUninstallerShow(ListAppBean appBean, OnStartUninstallListener mListener, Button uninstall_button);
	public void autoUninstallerShowList(ArrayList<ListAppBean> queueList, final OnStartUninstallListener mListener, OnRootListener rootListener, Button uninstall_button);
	public void autoInstallerList(ArrayList<ListAppBean> appBeanList, OnStartInstallListener mListener);
}
