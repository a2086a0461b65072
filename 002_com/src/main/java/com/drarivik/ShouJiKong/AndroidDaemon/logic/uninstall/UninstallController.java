/*
 * Confirms an uninstall of one app or a list of apps and routes the outcome to an
 * UninstallListener. showUninstallDialog opens a dialog on the top activity. onDialogClick sends
 * the left and cancel choices straight to the listener's Sys calls and the right choice to root
 * requests. onRootListener turns a root result into a stored root flag, a CConstant.isRunning
 * value, and a toast plus the matching listener call on the UI thread.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall;

import android.app.Activity;
import android.widget.Button;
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
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.util.ArrayList;

public final class UninstallController implements RootListener, ClickListener {

	ListAppBean bean = null;
	ArrayList<ListAppBean> beanList = null;
	UninstallListener listener = null;
	
	/**
	 * Single-app form: rootListener stays null, so a right click asks for root only through
	 * UninstallRootListener, and only when a Button came back from the dialog.
	 */
	public UninstallController(ListAppBean bean, UninstallListener l)
	{
		this.bean = bean;
		listener = l;
	}
	
	/**
	 * List form: the right choice hands rootListener to RootHelper, and because bean is null, no
	 * UninstallRootListener is created.
	 */
	public UninstallController(ArrayList<ListAppBean> beanList, UninstallListener l, RootListener rootListener)
	{
		this.beanList = beanList;
		listener = l;
		this.rootListener = rootListener;
	}
	
	/**
	 * Does nothing when there is no live top activity. The button is passed through the dialog and
	 * comes back to onDialogClick as its adapter argument.
	 */
	public void showUninstallDialog(Button button) {
		Activity activity = ActivityNavigator.getInstance().getTopActivity();
		if (activity != null && !activity.isFinishing()) {
			DialogConfig baseInfo = new DialogConfig();
			baseInfo.title = activity.getString(R.string.uninstall_sys_tip);
			baseInfo.message = activity.getString(R.string.uninstall_sys_content);	
			baseInfo.leftText = activity.getString(R.string.app_uninstaller_app_uninstall);
			baseInfo.rightText = activity.getString(R.string.app_uninstaller_cancel);
			
			// Only the left button gets a style loaded through DialogUtil.
			baseInfo.leftStyle = new ButtonStyle(baseInfo);
			DialogUtil.loadButtonStyle(baseInfo.leftStyle, activity);
			
			baseInfo.data = button;
			DialogUtil.showConfigDialog(activity, baseInfo, this);
		}
	}
	
	private RootListener rootListener = null;
	@Override
	public void onRootListener(int status) {
		// Status 0 stores root as granted and starts the root uninstall, and 1 stores it as not
		// granted and calls the Sys methods; other values do nothing.
		if (status == 0){
			AppMarketPrefs.setGetRoot(true);
			CConstant.isRunning = true;
			ActivityNavigator.getInstance().post(new Runnable() {			
				@Override
				public void run() {
					// The toast is skipped when there is no top activity, but the listener calls
					// still run.
					if(ActivityNavigator.getInstance() != null && ActivityNavigator.getInstance().getTopActivity() != null){
						Toast.makeText(ActivityNavigator.getInstance().getTopActivity(), R.string.root_success_uninstall, Toast.LENGTH_SHORT).show();	
					}
					if(bean != null){
						listener.onStartUninstall(bean);
					}
					if (beanList != null) {
						listener.onStartUninstallList(beanList);
					}
				}
			});
		}else if (status == 1){
			AppMarketPrefs.setGetRoot(false);
			CConstant.isRunning = false;
			ActivityNavigator.getInstance().post(new Runnable() {			
				@Override
				public void run() {
					if(ActivityNavigator.getInstance() != null && ActivityNavigator.getInstance().getTopActivity() != null){
						Toast.makeText(ActivityNavigator.getInstance().getTopActivity(), R.string.root_failed_uninstall, Toast.LENGTH_SHORT).show();
					}
					if(bean != null){
						listener.onStartSysUninstall(bean);
					}
					if (beanList != null) {
						listener.onStartSysUninstallList(beanList);
					}
				}
			});
		}
	}

	@Override
	public void onDialogClick(ClickButton id, Object adpter, int position) {
		Button button = null;
		if (adpter instanceof Button){
			button = (Button) adpter;
		}
		Activity activity = ActivityNavigator.getInstance().getTopActivity();
		// With no live activity the click is dropped and the listener hears nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		switch (id) {
		case left:
		case cancel:
			if (bean != null) {
				listener.onStartSysUninstall(bean);
			}
			if (beanList != null) {
				listener.onStartSysUninstallList(beanList);
			}
			break;
			
		case right:
			if (rootListener != null) {
				RootHelper.getInstance().requestRoot(rootListener);
			}
			
			// Needs the dialog data to be a Button; otherwise no root request is made for the
			// single app.
			if (bean != null && (button != null) && (bean != null)){
					RootHelper.getInstance().requestRoot(new UninstallRootListener(activity, bean, button));
			}
			break;

		default:
			break;
		}
	}

}
