/*
 * Activity that takes a plugin file path from its launch intent, shows a loading dialog and starts
 * installing the file. It listens for two event ids from the app's dispatcher from creation until
 * destruction. Either event, when it concerns one particular package, finishes the activity, and
 * finishing also dismisses the dialog.
 */
package com.tencent.assistant.plugin.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.PluginLoadingDialog;
import com.tencent.assistant.plugin.mgr.PluginInfoManager;

import java.io.File;

/**
 * 加载传入的插件文件，加载期间显示加载对话框
 * 
 *
 */
public class PluginLoader extends Activity implements UIEventListener{

    private PluginLoadingDialog loadingDialog;
    /**
     * Intent extra that carries the path of the plugin file.
     */
    private final String pluginPathKey = "plugin_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        boolean isPass = false;
        // Registered before any check, so every exit path is matched by the removal in onDestroy.
        registerUIEventListeners();
        if(intent != null)
        {
            String pluginPath = intent.getStringExtra(pluginPathKey);
            if(!TextUtils.isEmpty(pluginPath))
            {
                File file = new File(pluginPath);
                if(file.exists()){
                    String path = file.getAbsolutePath();
                    // Takes the part after the last separator, so "/sdcard/dl/x.plg" gives
                    // "x.plg", which passes the check below.
                    String tmp = path.substring(path.lastIndexOf(File.separator)+1);
                    // 插件以.plg结尾
                    if(!tmp.endsWith(".plg"))
                    {
                        return;
                    }
                    loadingDialog = new PluginLoadingDialog(this);
                    loadingDialog.setOwnerActivity(this);
                    loadingDialog.show();
                    isPass = true;
                    // The install gets the application context rather than this activity, and the
                    // dialog stays up until one of the two events arrives.
                    PluginInfoManager.getInstance().installPlugin(AstApp.getInstance(), path,null);
                }
            }
            // Reached when the path is missing or empty, or when the file does not exist.
            if(!isPass)
            {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Dismissing the dialog here keeps it from outliving the activity that owns it.
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        super.finish();
    }
    
    private void registerUIEventListeners() {
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1115, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1114, this);
    }

    private void unregisterUIEventListeners() {
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1115, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1114, this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUIEventListeners();
    }
    
    @Override
    public void handleUIEvent(Message msg) {
        int eventId = msg.what;
        String packageName = (String) msg.obj;
        // Events with no package, or for any other package, are ignored and leave the activity
        // open.
        if(TextUtils.isEmpty(packageName) || !packageName.equals("com.assistant.accelerate"))
            return;
        switch (eventId) {
        case 1114:
            finish();
            break;
        case 1115:
            finish();
            break;
        }
    }
}
