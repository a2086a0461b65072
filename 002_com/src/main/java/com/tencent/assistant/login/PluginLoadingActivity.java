/*
 * Hosts a PluginLoadingDialog while a plugin loads, and changes it in response to five UI event
 * IDs from the app's event dispatcher. onCreate registers this activity for events 1114, 1115,
 * 1120, 1106 and 1126 and then shows the dialog. Event 1114, when it names the plugin in
 * LoginController.loginPluginId, dismisses the dialog, which also finishes this activity. The
 * other four events switch the dialog to its error view. onDestroy removes the same five
 * registrations before closing the dialog.
 */
package com.tencent.assistant.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.event.listener.UIEventListener;

public class PluginLoadingActivity extends BaseActivity implements UIEventListener{

	private PluginLoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Each ID added here is removed in onDestroy; adding one without its removal leaves this
		// activity registered after it is destroyed.
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1114, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1115,this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1120, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1106, this);
		AstApp.getInstance().getEventDispatcher().addUIEventListener(1126, this);
				
		
		// setOwnerActivity must come before show, because the dialog's dismiss finishes whatever
		// getOwnerActivity returns.
		loadingDialog = new PluginLoadingDialog(this);
		loadingDialog.setOwnerActivity(this);
		loadingDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1114, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1115,this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1120, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1106, this);
		AstApp.getInstance().getEventDispatcher().removeUIEventListener(1126, this);
		
		
		super.onDestroy();
		// The dialog is dismissed only while it is still showing.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		android.util.Log.d("PluginDebug", "PluginLoadingActivity --onNewIntent");
	}

	@Override
	public void handleUIEvent(Message msg) {

		int msgId = msg.what;
		String pluginId = null;
		try {
			// A non-String obj makes the cast throw; the exception is printed and pluginId stays
			// null, so every plugin-ID check below fails.
			pluginId =  (String)msg.obj;
		}catch (Exception e) {
			e.printStackTrace();
		}
				
		switch (msgId) {			

			case 1114:
			{
				if(!TextUtils.isEmpty(pluginId) && pluginId.equals(LoginController.loginPluginId)) {
					
					if(loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();						
					}
					
				}
				break;
			}
			// These three IDs share one branch and show the error view only when the event names
			// the login plugin.
			case 1106:
			case 1115:
			case 1126:
			{
				if(loadingDialog != null && !TextUtils.isEmpty(pluginId) && pluginId.equals(LoginController.loginPluginId)) {
					loadingDialog.showError();
				}
				
				
				break;
			}
			// Event 1120 shows the error view whatever plugin ID it carries.
			case 1120: 
			{
				loadingDialog.showError();
				break;
			}
			default:
				break;
		}
	}


	
	
}
