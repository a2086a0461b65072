/*
 * Runs a quick login through another installed app and turns its encrypted reply into a sign-in
 * request, or falls back to the password dialog. onCreate shows a loading layout; when
 * isQuickLoginSupported passes, startLoading posts event 1094 and runs a LoadingTask on a worker
 * thread, else the spinner hides and a QLoginDialog opens. quickLoginByTms and quickLoginByQQ each
 * make a new RSA key pair, send the public key to the other app's agent activity with request code
 * 0x0100, and keep the private key in fields. onActivityResult decrypts the reply with that
 * private key and hands it to WtLoginProcess; each path through it ends in finish().
 */
package com.tencent.assistant.login.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst.IdentityType;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.PluginLoginIn;
import com.tencent.assistant.login.WtLoginProcess;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.XLog;

import java.util.Random;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;

public class LoginTMSActivity extends BaseActivity implements UIEventListener{

    private QLoginDialog loginDialog;
    private WtloginHelper wtloginHelper;
    private RSACrypt rsaCrypt = null;
    private byte[] privateKey = null;
    private byte[] publicKey = null;
    
    private ProgressBar progressBar;
    
    private int from;
    private int loginType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
        
        if (getIntent() != null) {
            // Both default to -1 when the extra is absent.
            loginType = getIntent().getIntExtra("login_type", -1);
            from = getIntent().getIntExtra("from", -1);
        }
        
        progressBar = (ProgressBar)findViewById(R.id.loading_view);
        
        XLog.d("Jie", "LoginTMSActivity onCreate");
        // The spinner stays visible on the quick-login path until onActivityResult hides it.
        if(isQuickLoginSupported()){
            startLoading();
        } else {
            progressBar.setVisibility(View.GONE);
            try {
                showLoginDialog();
            } catch (Exception e) {
                // Same handling as LoginActivity: printed, or rethrown as a RuntimeException when
                // nextInt(100) returns 50.
                int ran = new Random().nextInt(100);
                if (ran == 50) {
                    throw new RuntimeException(e);
                } else {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void handleUIEvent(Message msg) {
        
    }
    
    /**
     * Created on first use with the application object, then reused for the activity's lifetime.
     */
    private WtloginHelper getLoginHelper(){
        if(wtloginHelper == null){
            wtloginHelper = new WtloginHelper(AstApp.getInstance());
        }
        return wtloginHelper;
    }
    
    private boolean isQuickLoginSupported(){
        // Short-circuit evaluation means the package lookup runs only when the reported version
        // code is below 83.
        boolean QQOrTMS = PluginLoginIn.getMobileQVersionCode() >= 83 || isTmsInstalled();
        
        return QQOrTMS;
    }
    
    private void startLoading(){
        progressBar.setVisibility(View.VISIBLE);
        
        // Announces the loading step as message 1094 on the application-wide event handler before
        // the background task starts.
        Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1094);
        AstApp.getInstance().getEventHandler().sendMessage(msg);
        
        TemporaryThreadManager.get().start(new LoadingTask(this));
    }

    private void showLoginDialog() throws Exception {
        try {
            if (!isFinishing()) {
                loginDialog = new QLoginDialog(this, getIntent().getExtras());
                loginDialog.setOwnerActivity(this);
                loginDialog.show();
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
    
    final boolean isTmsInstalled() {
        String TMS_PKG_NAME = "com.tencent.qrom.tms.tsf";
               
        return  isPackageInstalled(TMS_PKG_NAME);
    }
    
    private boolean isPackageInstalled(String pkgName) {
        // Null or empty names return false without asking PackageManager.
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, so
            // reaching the return means it exists; flags 0 request nothing extra.
            pm.getApplicationInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        
    }
    
    final void quickLoginByTms() {
        XLog.d("Jie", "quick login by TMS");
        // The helper builds the base intent; setComponent then aims it explicitly at the agent
        // activity in the package checked by isTmsInstalled.
        Intent intent = getLoginHelper().PrepareQloginIntent(804048502L, 1L, "1.0.0");
        intent.setComponent(new ComponentName("com.tencent.qrom.tms.tsf", "com.tencent.qrom.tms.tsf.login.AgentActivity"));
        
        // Each call replaces rsaCrypt and both key fields, so only a reply to the latest request
        // can be decrypted with the stored private key.
        rsaCrypt = new RSACrypt(AstApp.getInstance());   // 重新生成公私钥
        rsaCrypt.GenRSAKey();
        privateKey = rsaCrypt.get_priv_key();
        publicKey = rsaCrypt.get_pub_key();

        Bundle bundle = new Bundle();
        bundle.putLong("dstSsoVer", 1L);
        bundle.putLong("dstAppid", 804048502L);
        bundle.putLong("subDstAppid", 1L);
        // The app id 804048502 and sub id 1 sent here are the same pair passed to GetStWithPasswd
        // when the reply arrives.
        bundle.putByteArray("dstAppVer", (new String("1")).getBytes());
        bundle.putByteArray("publickey", publicKey);
        intent.putExtra("key_params", bundle);              // 调用qloginsdk时传递的参数。
        intent.putExtra("key_action", "action_quick_login");// Action标识。
        intent.putExtra("login_call_from", 2);// 调用来源
        // 0x0100 is request code 256; onActivityResult does not check requestCode, so every result
        // is treated as a quick-login reply.
        startActivityForResult(intent, 0x0100);
    }
    
    final void quickLoginByQQ() {
        XLog.d("Jie", "quick login by QQ");
        Intent intent = new Intent();
        // Unlike the other path, this intent is built by hand with setClassName and carries no
        // login_call_from extra.
        intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");

        rsaCrypt = new RSACrypt(AstApp.getInstance());   // 重新生成公私钥
        rsaCrypt.GenRSAKey();
        privateKey = rsaCrypt.get_priv_key();
        publicKey = rsaCrypt.get_pub_key();

        Bundle bundle = new Bundle();
        bundle.putLong("dstSsoVer", 1L);
        bundle.putLong("dstAppid", 804048502L);
        bundle.putLong("subDstAppid", 1L);
        bundle.putByteArray("dstAppVer", (new String("1")).getBytes());
        bundle.putByteArray("publickey", publicKey);
        intent.putExtra("key_params", bundle);              // 调用qloginsdk时传递的参数。
        intent.putExtra("key_action", "action_quick_login");// Action标识。
        startActivityForResult(intent, 0x0100);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The spinner is hidden for every outcome, before the result is examined.
        progressBar.setVisibility(View.GONE);
        // 0 is RESULT_CANCELED; the cancel is reported to WtLoginProcess and the activity closes.
        if (resultCode == 0) {
            WtLoginProcess.getInstance().notifyCancel();
            finish();
            return;
        }

        try{
            // A null intent or missing extras throws here and ends in the catch below as a failure
            // with code -1.
            int ret = intent.getExtras().getInt("quicklogin_ret");
            // Any non-zero quicklogin_ret is reported with that code and shown as a login_fail
            // toast.
            if (ret != 0) {
                // getTitleMsg() : 快速登录 getMessage() : 快速登录失败
                WtLoginProcess.getInstance().notifyFail("", new ErrMsg(ret, "快速登录",
                        "快速登录失败", ""), -1);
                Toast.makeText(AstApp.getInstance().getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            String acc = intent.getExtras().getString("quicklogin_uin");                           //用户帐号
            byte[] msgTlvStcEnc = intent.getExtras().getByteArray("quicklogin_buff");              //所有TLV数据的加密数据

            // A reply without a buffer is reported as failure -1 without a toast.
            if(msgTlvStcEnc == null){
                WtLoginProcess.getInstance().notifyFail("", new ErrMsg(-1, "快速登录", "快速登录失败", ""), -1);
                finish();
                return;
            }

            WUserSigInfo sigInfo = new WUserSigInfo();
            if(rsaCrypt == null)
                rsaCrypt = new RSACrypt(AstApp.getInstance());
            
            // The engine is set up for the MOBILEQ identity before WtLoginProcess's helper is
            // used.
            PluginLoginIn.initEngine(IdentityType.MOBILEQ);
            sigInfo._fastLoginBuf = rsaCrypt.DecryptData(privateKey, msgTlvStcEnc);                   //解密
            // Called with an empty password; sigInfo carries the decrypted buffer instead, and the
            // activity finishes without waiting for the outcome.
            WtLoginProcess.getInstance().getLoginHelper().GetStWithPasswd(acc, 804048502L, 1L, WtLoginProcess.mMainSigMap, "", sigInfo);             //build sig info
            finish();
            return;
        } catch(Exception e) {
            e.printStackTrace();
            XLog.writeToFile("err" + e.getMessage(), "login", true);
            Toast.makeText(AstApp.getInstance().getApplicationContext(), getString(R.string.login_fail), Toast.LENGTH_LONG).show();
            // getTitleMsg() : 快速登录 getMessage() : 快速登录失败
            WtLoginProcess.getInstance().notifyFail("", new ErrMsg(-1, "快速登录", "快速登录失败", e.getMessage()), -1);
            finish();
        }
    }

}
