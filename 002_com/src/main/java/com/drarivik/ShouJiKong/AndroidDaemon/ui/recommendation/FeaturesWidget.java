/*
 * Runs a one-shot check, shortly after an activity starts, that may open a recommendation page,
 * then notifies the activity that its list changed. start keeps the activity both as a context and
 * as the listener, then posts message 10 back to this object through ActivityNavigator. onMessage
 * runs a delayed chain: 10, then 12 after 300 ms, then 13 after 600 ms, and 13 calls
 * host.onChanged(). Whether the page opens depends on the shared "needlisttimes" preference, which
 * is set to 1 once the check has run.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.common.kinfoc.KInfocReporter;

public class FeaturesWidget implements MessageCallback {
	private Context context;
	private AppListChangeListener host;

	public final void start(Activity mContext) {
		context = mContext;
		// The activity passed in must implement AppListChangeListener, or this cast throws
		// ClassCastException before anything is posted.
		host = (AppListChangeListener)mContext;
		Message msg2 = Message.obtain();
		msg2.obj = 2;
		msg2.what = 10;
		ActivityNavigator.getInstance().sendMessageDelayed(msg2,10,this);
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// If MainTabActivity is not resumed when 10 arrives, nothing is posted, so the chain
			// ends here and host.onChanged() is never called.
			if(msg != null && MainTabActivity.resumed)
			{
				try{
					if(!KInfocReporter.isForeground()){
						int listedNeed = AppMarketPrefs.getInt("needlisttimes");
						// A value of 0 means the check has not run yet; any other value skips the
						// check, but the chain still goes on through the finally block.
						if(listedNeed == 0){
							// on network types 1 and 2 the list is not opened and the flag is left unset
							boolean deferred = false;
							// The page is wanted when the device has few user apps or lacks either
							// of the two named packages, and a network is present; for example, 3
							// user apps makes the left side true whatever is installed.
							if ((AppInfoUtil.countUserApps(context) <= 5 || !AppUpgradeManager2.getInstance().hasApp("com.tencent.mobileqq") || !AppUpgradeManager2.getInstance().hasApp(UiUtils.wechatPackage))
									&& NetworkUtil.isNetworkAvailable(context)) {
								int networkType = ConnectionChangedReceiver.getNetworkType(context);
								if (networkType == 1 || networkType == 2) {
									deferred = true;
								}
								else {
										ActivityNavigator.getInstance().openPage(16, 1,
												null, null, (Activity)context);
								}
							}
							// When the page opens, and also when the conditions above fail, the
							// flag becomes 1, so later starts skip the check.
							if (!deferred) {
								AppMarketPrefs.putInteger("needlisttimes",1);
							}
						}
					}
				}catch(Exception e)
				{
					
				}finally{
					// Runs on success and on exception alike, so the 12 → 13 chain continues
					// whenever case 10 passed its resumed check.
					Message msg2 = Message.obtain();
					msg2.obj = 2;
					msg2.what = 12;
					ActivityNavigator.getInstance().sendMessageDelayed(msg2,300,this);
				}
				
				
				Logger.debug("FeaturesWidget", "handleMessage!");
			}
			break;
		case 12:
			Message msg2 = Message.obtain();
	    	msg2.obj = 2;
	    	msg2.what = 13;
	    	ActivityNavigator.getInstance().sendMessageDelayed(msg2,600,this);
			break;
		case 13:
			if(host!=null)
			{
				host.onChanged();
			}
		}
	}

}
