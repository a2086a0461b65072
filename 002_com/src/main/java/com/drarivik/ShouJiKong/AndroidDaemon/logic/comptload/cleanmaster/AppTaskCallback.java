/*
 * Declares callbacks for app install lists, uninstall display, uninstalling, opening an app and
 * installing an APK. The Object parameters leave their concrete types to implementations, while
 * Context and Button are Android types.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.content.Context;
import android.widget.Button;

public interface AppTaskCallback 
{
	public void autoInstallerList(Object mAllAppMsg,Object rankAppMsgList);
	
	public void autoUninstallerShow(Object  all ,Object  app,Button btn);
	
    public void autoUninstallerShowList(Object all , Object listApp,Object rankAppMsgList,Button btn);
    
    public void uninstallApp(Context cxt,Object btn,Button generalBtn);
    
   public boolean openApp(String packageName,Context context);
   
   public boolean installApk(Context context , Object resultMessage);
}
