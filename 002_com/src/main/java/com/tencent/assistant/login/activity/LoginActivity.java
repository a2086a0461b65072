/*
 * Hosts one of three login dialogs picked from the launching intent's extras, and closes whichever
 * is showing when the activity is destroyed. onCreate reads "dialog_code": 1 opens QCodeDialog,
 * and any other value opens QQuickLoginDialog when PluginLoginIn reports a version code of at
 * least 83, or QLoginDialog otherwise. The activity listens for event 1119 from onCreate until
 * onDestroy. It forwards activity results to the quick-login dialog. Each dialog field stays null
 * unless its branch ran, so every later use checks for null first.
 */
package com.tencent.assistant.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.PluginLoginIn;
import com.tencent.assistant.login.utils.Bit;
import com.tencent.assistant.plugin.PluginHelper;

import java.util.Random;

public class LoginActivity extends BaseActivity implements UIEventListener {
    
    private QQuickLoginDialog quickLoginDialog;
    private QLoginDialog loginDialog;
    private QCodeDialog codeDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields -1 and falls to the default branch, as do values such as 2.
        switch (getIntent().getIntExtra("dialog_code", -1)) {
        case 1:
            codeDialog = new QCodeDialog(this, getIntent().getExtras());
            codeDialog.setOwnerActivity(this);
            codeDialog.show();
            break;
        

        default:
            int versionCode = PluginLoginIn.getMobileQVersionCode();
            try {
                if (versionCode >= 83) {                    
                    showQuickLoginDialog();
                } else {
                    showLoginDialog();
                }
            } catch (Exception e) {
                // Errors from building or showing a dialog are printed; when nextInt(100) returns
                // exactly 50 (about one time in a hundred) the error is rethrown as a
                // RuntimeException from onCreate instead.
                int ran = new Random().nextInt(100);
                if (ran == 50) {
                    throw new RuntimeException(e);
                } else {
                    e.printStackTrace();
                }
            }
        }
        
        // Registration happens even when the dialog failed to show; onDestroy removes it again.
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1119, this);
    }
    
    @Override
    public void onDestroy() {
        // Removed before teardown so the dispatcher stops delivering 1119 to this activity.
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1119, this);
        
        super.onDestroy();
        // Each dialog is owned by this activity, so any still showing is dismissed here.
        if (quickLoginDialog != null && quickLoginDialog.isShowing()) {
            quickLoginDialog.dismiss();
        }
        
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        
        if (codeDialog != null && codeDialog.isShowing()) {
            codeDialog.dismiss();
        }
    }
    
    private void showQuickLoginDialog() throws Exception{
        try {
            if (!isFinishing()) {
            	Bundle bundle = getIntent().getExtras();
                if(bundle != null){
                	// login_type defaults to -1; the style that is finally used depends only on
                	// the Bit.has(loginType, 1) test, true giving notDimdialog and false giving
                	// dialog.
                	int loginType = bundle.getInt("login_type", -1);
                	if(Bit.has(loginType, 2)){
				        quickLoginDialog = new QQuickLoginDialog(this,R.style.dialog, bundle);
                	}
                	if(Bit.has(loginType, 1)){
				        quickLoginDialog = new QQuickLoginDialog(this,R.style.notDimdialog, bundle);
                	}else{
				        quickLoginDialog = new QQuickLoginDialog(this,R.style.dialog, bundle);
                	}
                    
                } else{
                    // Without extras the non-dimmed style is used and a null bundle is passed on.
                    quickLoginDialog = new QQuickLoginDialog(this,R.style.notDimdialog, bundle);
                }
                quickLoginDialog.setOwnerActivity(this);
                quickLoginDialog.show();
            }
        } catch (Exception e) {
            // Wrapped so the caller's catch in onCreate handles it.
            throw new Exception(e);
        }
        
    }

    private void showLoginDialog() throws Exception {
        try {
            if (!isFinishing()) {
                loginDialog = new QLoginDialog(this,
                        getIntent().getExtras());
                loginDialog.setOwnerActivity(this);
                loginDialog.show();
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the quick-login dialog consumes results; with the other two dialogs results are
        // ignored.
        if (quickLoginDialog != null) {
            quickLoginDialog.handleQuickLoginResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        case 1119:
            // Finishes only when getPcConnectState is non-zero and the intent carried "from" equal
            // to 7; getInt returns 0 for a missing key, so a missing extra never finishes the
            // activity.
            int state = PluginHelper.getPcConnectState();
            Log.d("Donald", "LoginActivity--handleUIEvent --state = " + state);
            if(state!=0){
                int type = -1;
                Bundle extras = getIntent().getExtras();
                Log.d("Donald", "LoginActivity--handleUIEvent --bundle = " + extras);
                if (extras != null) {
                    type = extras.getInt("from");
                    Log.d("Donald", "LoginActivity--handleUIEvent --type = " + type);
                }
                if(type == 7){
                    finish();
                }
            }
            break;
        
        }
    }
    
}
