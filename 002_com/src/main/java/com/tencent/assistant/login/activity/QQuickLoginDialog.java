/*
 * Shows a login dialog that either waits for the user to choose a login path or starts quick login
 * at once, depending on flags in the login_type extra. startQuickLogin shows the progress bar,
 * posts event 1094 and runs a QuickLoginTask on a temporary thread. handleQuickLoginResult takes
 * the returned Intent, decrypts its buffer with rsaCrypt and hands it to the WtLoginProcess login
 * helper. Each cancel or failure path reports to WtLoginProcess and then calls closeDialog. Events
 * 1080 and 1081, registered in addListeners, also close the dialog.
 */
package com.tencent.assistant.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst.IdentityType;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.PluginLoginIn;
import com.tencent.assistant.login.WtLoginProcess;
import com.tencent.assistant.login.utils.Bit;
import com.tencent.assistant.login.view.WxLoginView;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.XLog;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;

public class QQuickLoginDialog extends QBaseDialog implements UIEventListener {
	private static final String LOG_TAG = QQuickLoginDialog.class
			.getSimpleName();
	private ImageView quickLoginImage;
	private WxLoginView wxLoginView;

	/**
	 * Created on first use in handleQuickLoginResult and reused for later results.
	 */
	RSACrypt rsaCrypt = null;
	byte[] decryptKey = null;
	byte[] loginBuf = null;

	/**
	 * One listener instance serves both the quick login image and the button inside wxLoginView.
	 */
	private View.OnClickListener clickListener = new DialogClickListener(this);
	/**
	 * Flags from the login_type extra, -1 when the key is missing and 0 when there are no extras
	 * at all; tested through Bit.has in getReportId, onCreate and initViews.
	 */
	private int loginType;
	private ProgressBar loadingView;
	private LinearLayout loginLayout;
	/**
	 * Read from the from extra, -1 when the key is missing.
	 */
	int fromSource;

	public QQuickLoginDialog(Context context, int theme, Bundle bun) {
		super(context, bun);
		setExtras(bun);
		if (this.getExtras() != null) {
			this.loginType = this.getExtras().getInt("login_type",
					-1);
			this.fromSource = this.getExtras().getInt("from", -1);
		}
	}

	@Override
	public int getReportId() {
		// With flag 2 set, the id follows the same condition initViews uses to hide wxLoginView:
		// 201202 when flag 4 is set or isWeChatInstalled() is false, otherwise 201201. Without
		// flag 2 the id is 201205.
		if (Bit.has(this.loginType, 2)) {
			return Bit.has(this.loginType, 4) || !this.isWeChatInstalled() ? 201202
					: 201201;
		}
		return 201205;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.verticalMargin = -0.04687F;
		this.setContentView(R.layout.fragment_quicklogin);
		this.initViews();
		// initViews must run first because setLoadingVisible and startQuickLogin work on the views
		// it looks up. With flag 2 the choices stay on screen until a click; otherwise quick login
		// starts immediately.
		if (Bit.has(this.loginType, 2)) {
			this.setLoadingVisible(false);
		} else {
			this.startQuickLogin();
		}
	}

	private void initViews() {
		this.quickLoginImage = (ImageView) this
				.findViewById(R.id.iv_quicklogin);

		this.wxLoginView = (WxLoginView) this.findViewById(R.id.layout_wx);
		// The same test decides between report ids 201202 and 201201 in getReportId.
		if (Bit.has(this.loginType, 4)
				|| !this.isWeChatInstalled()) {
			this.wxLoginView.setVisibility(View.GONE);
		}
		this.wxLoginView.setLoginClickListener(this.clickListener);
		this.wxLoginView.setLabelTextSize(10.0F);
		// quickLoginImage gets slot tag 03_001, while WxLoginView tags its own button 03_003.
		this.quickLoginImage.setTag(R.id.tma_st_slot_tag, "03_001");
		this.quickLoginImage.setOnClickListener(this.clickListener);
		this.loadingView = (ProgressBar) this.findViewById(R.id.loading_view);
		this.loginLayout = (LinearLayout) this.findViewById(R.id.layout_login);
		this.setOnCancelListener(new LoginCancelListener(this));
	}

	/**
	 * The progress bar and the login layout are shown one at a time, never together; the null
	 * checks make calls before initViews do nothing.
	 */
	private void setLoadingVisible(boolean visible) {
		if (this.loadingView != null) {
			this.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (this.loginLayout != null) {
			this.loginLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 启动快速登录
	 */
	final void startQuickLogin() {
		this.setLoadingVisible(true);

		// Event 1094 is posted before the background task starts.
		Message msg = AstApp.getInstance().getEventHandler()
				.obtainMessage(1094);
		AstApp.getInstance().getEventHandler().sendMessage(msg);

		TemporaryThreadManager.get().start(new QuickLoginTask(this));
	}

	/**
	 * RESULT_CANCELED ends with notifyCancel. A non-zero quicklogin_ret ends with notifyFail
	 * carrying that code, plus a toast. A missing buffer ends with notifyFail carrying -1 and no
	 * toast. Every one of these paths closes the dialog.
	 */
	public void handleQuickLoginResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			WtLoginProcess.getInstance().notifyCancel();
			this.closeDialog();
			return;
		}
		try {
			// A null data or null extras throws here, and the catch block below then reports it as
			// failure -1.
			int quickloginRet = data.getExtras().getInt("quicklogin_ret");
			if (quickloginRet != 0) {
				ErrMsg err = new ErrMsg(
						quickloginRet,
						"\u5feb\u901f\u767b\u5f55",
						"\u5feb\u901f\u767b\u5f55\u5931\u8d25",
						"");
				WtLoginProcess.getInstance().notifyFail("", err,
						-1);
				Toast.makeText(
						AstApp.getInstance().getApplicationContext(),
						this.getContext().getString(R.string.login_fail),
						Toast.LENGTH_LONG).show();
				this.closeDialog();
				return;
			}
			String uin = data.getExtras().getString("quicklogin_uin");
			byte[] buff = data.getExtras().getByteArray("quicklogin_buff");
			if (buff == null) {
				ErrMsg err = new ErrMsg(-1, "\u5feb\u901f\u767b\u5f55",
						"\u5feb\u901f\u767b\u5f55\u5931\u8d25",
						"");
				WtLoginProcess.getInstance().notifyFail("", err,
						-1);
				this.closeDialog();
				return;
			}
			WUserSigInfo userSigInfo = new WUserSigInfo();
			if (this.rsaCrypt == null) {
				this.rsaCrypt = new RSACrypt(this.getContext());
			}

			// The engine is initialized for MOBILEQ before the buffer is decrypted and passed to
			// the login helper.
			PluginLoginIn.initEngine(IdentityType.MOBILEQ);
			byte[] raw = this.rsaCrypt.DecryptData(this.decryptKey, buff);
			// The decrypted bytes go in as the fast login buffer, and GetStWithPasswd is given an
			// empty string in the password position.
			userSigInfo._fastLoginBuf = raw;
			WtLoginProcess.getInstance()
					.getLoginHelper()
					.GetStWithPasswd(uin, 804048502L,
							1L,
							WtLoginProcess.mMainSigMap, "", userSigInfo);
		} catch (Exception e) {
			e.printStackTrace();
			XLog.writeToFile("err" + e.getMessage(), "login", true);
			Toast.makeText(
					AstApp.getInstance().getApplicationContext(),
					this.getContext().getString(R.string.login_fail),
					Toast.LENGTH_LONG).show();
			WtLoginProcess
					.getInstance()
					.notifyFail(
							"",
							new ErrMsg(
									-1,
									"\u5feb\u901f\u767b\u5f55",
									"\u5feb\u901f\u767b\u5f55\u5931\u8d25",
									e.getMessage()),
							-1);
			this.closeDialog();
		}
	}

	@Override
	public void addListeners() {
		AstApp.getInstance().getEventDispatcher()
				.addUIEventListener(1080, this);
		AstApp.getInstance()
				.getEventDispatcher()
				.addUIEventListener(1081,
						this);
	}

	@Override
	public void removeListeners() {
		AstApp.getInstance().getEventDispatcher()
				.removeUIEventListener(1080, this);
		AstApp.getInstance()
				.getEventDispatcher()
				.removeUIEventListener(1081,
						this);
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1081:
			String msgTips = (String) msg.obj;
			Toast.makeText(AstApp.getInstance().getApplicationContext(), msgTips,
					Toast.LENGTH_SHORT).show();
			break;
		case 1080:
		default:
			break;
		}
		this.closeDialog();
	}

	/**
	 * Dismisses the dialog, then finishes the owner activity when one is set.
	 */
	final void closeDialog() {
		this.dismiss();
		if (this.getOwnerActivity() != null) {
			this.getOwnerActivity().finish();
		}
	}
}
