/*
 * Asks the user, through a two-button dialog on the top activity, whether to grant root for
 * automatic installs, and starts the downloads whichever way they answer. The first two
 * constructors store one app with its popup data, or a list of apps, and build an InstallListener
 * that hands them to the download manager; the third takes the caller's listener. The left button
 * or cancel starts the downloads at once. The right button requests root with this object as the
 * RootListener, and onRootListener records the result, shows a toast and then starts the same
 * downloads. Nothing happens until showConfirmDialog is called.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.install;

import android.app.Activity;
import android.widget.Toast;

import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.IMicroService.root.RootListener;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ClickListener;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil.ClickButton;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.ButtonStyle;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;

import java.util.ArrayList;

public final class AutoInstaller implements RootListener, ClickListener
{
	/**
	 * Passed as the animation host only when downloads start from the dialog; the root-result path
	 * passes null instead.
	 */
	private AnimationEndListener popupHost;

	/**
	 * Each constructor sets either singleApp or appList, and both callback paths start whichever
	 * of them is non-null.
	 */
	ListAppBean singleApp = null;
	PopupCallback topTenView = null;
	IAnimationPosParam animParam = null;
	ArrayList<ListAppBean> appList = null;
	InstallListener callback = null;
	
	public void setPopupHost(AnimationEndListener host){
		this.popupHost = host;
	}
	
	public AutoInstaller(ListAppBean app,PopupCallback topTenView,IAnimationPosParam animParam,final AppDownloadManager downloadManager) {
		this.singleApp = app;
		this.topTenView = topTenView;
		this.animParam = animParam;
		// The listener captures downloadManager; a null manager skips only the download, and the
		// popup still opens when topTenView and animParam are both non-null.
		this.callback = new InstallListener() {
			
			@Override
			public void onStartDownloadList(ArrayList<ListAppBean> applist) {
				if(downloadManager != null){
					downloadManager.startBeansNow(applist);
				}
			}
			
			@Override
			public void onStartDownload(ListAppBean app,PopupCallback topTenView, IAnimationPosParam animParam,AnimationEndListener host) {
				if(downloadManager != null){
					downloadManager.enqueueAndStart(app);
				}
				if(topTenView != null && animParam != null){
					topTenView.startPopupwindow(animParam,host);
				}
			}
		};
	}
	
	/**
	 * Builds the same listener as the single-app constructor, but singleApp, topTenView and
	 * animParam stay null, so only onStartDownloadList is ever called.
	 */
	public AutoInstaller(ArrayList<ListAppBean> applist,final AppDownloadManager downloadManager){
		this.appList = applist;
		this.callback = new InstallListener() {
			
			@Override
			public void onStartDownloadList(ArrayList<ListAppBean> applist) {
				if(downloadManager != null){
					downloadManager.startBeansNow(applist);
				}
			}
			
			@Override
			public void onStartDownload(ListAppBean app,PopupCallback topTenView, IAnimationPosParam animParam,AnimationEndListener host) {
				if(downloadManager != null){
					downloadManager.enqueueAndStart(app);
				}
				if(topTenView != null && animParam != null){
					topTenView.startPopupwindow(animParam,host);
				}
			}
		};
	}
	
	/**
	 * The caller's callback is stored without a null check and is called later from onDialogClick and
	 * onRootListener.
	 */
	public AutoInstaller(ArrayList<ListAppBean> applist,InstallListener callBack){
		this.appList = applist;
		this.callback = callBack;
	}
	
	public void showConfirmDialog(){
		ListAppBean app = this.singleApp;
		PopupCallback topTenView = this.topTenView;
		final IAnimationPosParam animParam = this.animParam;
		
		final Activity topActivity = ActivityNavigator.getInstance().getTopActivity();
		// If there is no usable top activity, no dialog is shown and no download starts, so the
		// apps stay idle until this method is called again.
		if (null == topActivity){
			return;
		}
		if (topActivity.isFinishing()){
			return;
		}
		
		final DialogConfig config = new DialogConfig();
		config.title = topActivity.getString(R.string.auto_requesting_root_title);
		config.message = topActivity.getString(R.string.auto_requesting_root_content);
		config.leftText = topActivity.getString(R.string.auto_requesting_root_left_btn);
		config.rightText = topActivity.getString(R.string.auto_requesting_root_right_btn);
		// Only the left button gets a style, loaded from the activity's resources.
		config.leftStyle = new ButtonStyle(config);
		DialogUtil.loadButtonStyle(config.leftStyle, topActivity);
		// This object is the click listener, so the user's choice arrives in onDialogClick.
		DialogUtil.showConfigDialog(topActivity, config, this);		
	}
	
	public final void onRootListener(int nResult) 
	{
		// A result of 0 records root as granted and 1 records it as refused; any other value skips
		// the prefs, flag and toast but still starts the downloads below.
		if (0 == nResult)
		{
			Logger.debug("SSuExec", "SSuExec-->autoInstaller Succeed!!");
			AppMarketPrefs.setGetRoot(true);
			CConstant.isRunning = true;
			ActivityNavigator.getInstance().post(new Runnable() {
				
				@Override
				public void run() {
					// The top activity is checked again when the runnable runs, because it may
					// have gone away since the post.
					if (ActivityNavigator.getInstance() != null && ActivityNavigator.getInstance().getTopActivity() != null) {
						Toast.makeText(ActivityNavigator.getInstance().getTopActivity(),
								R.string.notice_auto_install_has_root, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		else if (1 == nResult)
		{
			Logger.debug("SSuExec", "SSuExec-->autoInstaller failed!!");
			AppMarketPrefs.setGetRoot(false);
			CConstant.isRunning = false;
			ActivityNavigator.getInstance().post(new Runnable() {
				
				@Override
				public void run() {
					if (ActivityNavigator.getInstance() != null && ActivityNavigator.getInstance().getTopActivity() != null) {
						Toast.makeText(ActivityNavigator.getInstance().getTopActivity(),
								R.string.notice_auto_install_failed_no_root, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// Posted after any toast runnable, so the toast is queued first. The host is null here,
		// unlike in onDialogClick.
		ActivityNavigator.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if(singleApp !=null){
					callback.onStartDownload(singleApp,topTenView,animParam,null);
				}
				if(appList !=null){
					callback.onStartDownloadList(appList);					
				}
			}
		});
	}

	@Override
	public void onDialogClick(ClickButton btn, Object userData, int nIndex) {
		Activity topActivity = ActivityNavigator.getInstance().getTopActivity();
		// Left and cancel share one branch and start downloads now. Right defers them until
		// requestRoot answers through onRootListener. Any other button value does nothing.
		switch (btn) {
		case left:
		case cancel:
			if(singleApp !=null){
				callback.onStartDownload(singleApp,topTenView,animParam,popupHost);
			}
			if(appList !=null){
				callback.onStartDownloadList(appList);					
			}
			break;
		case right:
			RootHelper.getInstance().requestRoot(this);
			break;
		}
	}
}//end-class
