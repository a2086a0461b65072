/*
 * Declares the two download-start callbacks that AutoInstaller invokes after its root prompt: one
 * takes a list of apps, and the other takes a single app with its popup view, animation parameters
 * and host.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.install;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;

import java.util.ArrayList;

public interface InstallListener {
	void onStartDownloadList(final ArrayList<ListAppBean> applist);
	/**
	 * popupHost is null when this is called after a root result, and is AutoInstaller's stored
	 * host when it is called from the dialog.
	 */
	void onStartDownload(ListAppBean app,PopupCallback topTenView, IAnimationPosParam animParam,AnimationEndListener popupHost);
}
