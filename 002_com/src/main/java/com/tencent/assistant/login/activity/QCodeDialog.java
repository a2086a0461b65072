/*
 * Shows an image verification code during login and reacts to login-result events. onCreate
 * inflates fragment_code, binds the views, then loads "uin" and the "code" image from the extras.
 * Clicks go to a CodeClickListener and cancelling goes to a LoginCancelListener, both given this
 * dialog. While attached it handles 1080 by finishing the owner activity and 1079 by reloading
 * from a new bundle. For 1081 and 1084 it either reopens LoginActivity with dialog_code 2 or shows
 * the error inline.
 */
package com.tencent.assistant.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.st.STConst;

public class QCodeDialog extends QBaseDialog {

    private static final String TAG = QCodeDialog.class.getSimpleName();

    private ImageView codeImage;
    EditText codeInput;
    private TextView refreshText;
    Button cancelButton;
    Button submitButton;

    String uin;

    public QCodeDialog(Context context, Bundle extras) {
        super(context, extras);
        // FLAG_NOT_TOUCH_MODAL lets touch events outside this window pass to windows behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_code);
        initViews();
        updateFromBundle(getExtras());
    }

    @Override
    public int getReportId() {
        return STConst.ST_PAGE_LOGIN_CODE;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Field initialisers run during construction, so the listener exists before onCreate calls
     * initViews.
     */
    private View.OnClickListener clickListener = new CodeClickListener(this);

    private void initViews() {
        codeImage = (ImageView) findViewById(R.id.iv_code);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        // Each clickable view carries a slot tag under tma_st_slot_tag for statistics.
        refreshText.setTag(R.id.tma_st_slot_tag, "03_004");
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setTag(R.id.tma_st_slot_tag, "03_002");
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setTag(R.id.tma_st_slot_tag, "03_001");
        codeInput = (EditText) findViewById(R.id.et_code);

        refreshText.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        errMsgLayout = (RelativeLayout) findViewById(R.id.layout_err_msg);
        errMsgText = (TextView) findViewById(R.id.tv_toast_text);
        errIcon = (ImageView) findViewById(R.id.iv_err_icon);

        setOnCancelListener(new LoginCancelListener(this));
    }

    private void updateFromBundle(Bundle extras) {
        // With no extras there is nothing to show, so the owner activity is closed.
        if (extras == null) {
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }
        } else {
            // The "verify_pic" key marks a repeat attempt: the input is cleared and
            // wtlogin_verify_code_err is shown.
            if (extras.containsKey("verify_pic")) {
                codeInput.setText("");
                showErrorMsgDefault(getContext().getString(
                        R.string.wtlogin_verify_code_err));
            }
            uin = extras.getString("uin");
            byte[] codeData = extras.getByteArray("code");
            if (codeData != null) {
                // decodeByteArray returns null for data it cannot decode, which leaves the
                // ImageView empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(codeData, 0,
                        codeData.length);
                codeImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        case 1080:
            if (getOwnerActivity() != null) {
                getOwnerActivity().finish();
            }
            break;
        case 1079: {
            // Both buttons are re-enabled whenever a result event arrives.
            submitButton.setEnabled(true);
            cancelButton.setEnabled(true);
            updateFromBundle((Bundle) msg.obj);
        }
            break;
        case 1081:
        case 1084: {
            submitButton.setEnabled(true);
            cancelButton.setEnabled(true);
            String errMsg = (String) msg.obj;
            // arg1 1 restarts LoginActivity with dialog_code 2, which takes its default branch and
            // opens a login dialog; that dialog's onStart then shows the stored error_msg.
            if (msg.arg1 == 1) {
                Bundle bundle = getExtras();
                bundle.putInt("dialog_code", 2);
                bundle.putString("error_msg", errMsg);
                bundle.putString("uin", uin);
                Intent intent = new Intent(getOwnerActivity(),
                        LoginActivity.class);
                intent.putExtras(bundle);
                // Started from the dialog's context, then this dialog is dismissed and its owner
                // finished.
                getContext().startActivity(intent);
                dismiss();
                if (getOwnerActivity() != null) {
                    getOwnerActivity().finish();
                }
            } else {
                showErrorMsgDefault(errMsg);
            }
            break;
        }
        }
    }

    @Override
    public void addListeners() {
        // Paired one-for-one with removeListeners; QBaseDialog calls both on window attach and
        // detach.
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1080, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1081, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1079, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1082, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1084, this);
        AstApp.getInstance().getEventDispatcher().addUIEventListener(1083, this);
    }

    @Override
    public void removeListeners() {
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1080, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1081, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1079, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1082, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1084, this);
        AstApp.getInstance().getEventDispatcher().removeUIEventListener(1083, this);
    }
}
