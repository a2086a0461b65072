/*
 * Password login dialog: inflates fragment_login, pre-fills the account from the "uin" extra and
 * reacts to three login events while attached. 1080 (success) dismisses the dialog and finishes
 * the owner activity. 1079 merges the message's bundle into the extras and reopens LoginActivity
 * with dialog_code 1, so the code dialog takes over. 1081 re-enables the inputs and shows the
 * error inline. Clicks go to a LoginClickListener and cancelling goes to a LoginCancelListener,
 * both given this dialog.
 */
package com.tencent.assistant.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.login.PluginLoginIn;
import com.tencent.assistant.login.utils.Bit;
import com.tencent.assistant.utils.XLog;

public class QLoginDialog extends QBaseDialog {

    private static final String TAG = QLoginDialog.class.getSimpleName();

    EditText pwdInput;
    EditText userInput;
    private Button cancelButton;
    private Button submitButton;

    int from;
    boolean highDensity;
    private int loginType;

    public QLoginDialog(Context context, Bundle extras) {
        super(context, extras);
    }

    @Override
    public int getReportId() {
        return !Bit.has(loginType, 4)
                && isWeChatInstalled() ? 201203
                : 201204;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        // Both values default to -1 when absent.
        if (getExtras() != null) {
            loginType = getExtras().getInt("login_type", -1);
            from = getExtras().getInt("from", -1);
        }
        // initViews must run first because fillUin uses the bound inputs.
        initViews();
        fillUin();

    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenHeight < 1280 || !highDensity) {
        }

    }

    protected void fillUin() {
        final Bundle extras = getExtras();
        // With the account pre-filled, focus moves straight to the password field.
        if (extras != null && extras.containsKey("uin")) {
            userInput.setText(extras.getString("uin"));
            pwdInput.requestFocus();
        }
    }

    private void enableInputDelayed() {
        // EnableInputTask runs on the main handler 500 ms later.
        PluginLoginIn.getMainHandler().postDelayed(new EnableInputTask(this),
                500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Created during construction, so it is ready when onCreate calls initViews.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);

    private void initViews() {
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        userInput = (EditText) findViewById(R.id.et_user);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton = (Button) findViewById(R.id.btn_submit);
        cancelButton.setTag(R.id.tma_st_slot_tag, "03_002");
        cancelButton.setOnClickListener(clickListener);
        submitButton.setTag(R.id.tma_st_slot_tag, "03_001");
        submitButton.setOnClickListener(clickListener);
        errMsgLayout = (RelativeLayout) findViewById(R.id.layout_err_msg);
        errMsgText = (TextView) findViewById(R.id.tv_toast_text);
        errIcon = (ImageView) findViewById(R.id.iv_err_icon);
        setOnCancelListener(new LoginCancelListener(this));
    }

    @Override
    public void handleUIEvent(Message msg) {
        XLog.i(TAG, "msg.what=" + msg.what);
        switch (msg.what) {
        case 1080:
            XLog.i(TAG, "wtlogin success");
            dismiss();
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }
            break;
        case 1079: {
            XLog.i(TAG, "wtlogin need image");
            Bundle bundle = getExtras();
            // Extras may be null; a new bundle keeps putAll from failing.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putAll((Bundle) msg.obj);
            // dialog_code 1 makes LoginActivity open QCodeDialog; error_msg is removed so the code
            // dialog starts without an old error.
            bundle.putInt("dialog_code", 1);
            bundle.remove("error_msg");
            Intent intent = new Intent(getOwnerActivity(), LoginActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            dismiss();
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }
        }
            break;
        case 1081: {
            XLog.i(TAG, "wtlogin fail");
            setInputsEnabled(true);
            // An error code of -1000 keeps the typed password; any other code clears it.
            if (msg.arg1 != -1000) {
                pwdInput.setText("");
            }
            enableInputDelayed();
            showErrorMsgDefault((String) msg.obj);

        }
            break;
        }
    }

    @Override
    public void addListeners() {
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1080, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1081, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1079, this);
    }

    @Override
    public void removeListeners() {
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1080, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1081, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1079, this);
    }

    /**
     * Toggles both buttons and both text fields together.
     */
    void setInputsEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        pwdInput.setEnabled(enabled);
        userInput.setEnabled(enabled);
    }

}
