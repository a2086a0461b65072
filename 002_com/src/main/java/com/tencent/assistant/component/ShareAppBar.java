/*
 * Presents four share targets as text buttons and passes each tap to an OnShareClickListener set
 * by the caller. One click handler, built with this view, calls the matching on...ShareClick
 * method, and each of these does nothing until a listener is set. refreshShareButtons enables or
 * greys out each target based on login state, installed apps and share support.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.utils.SdcardAppUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareAppBar extends LinearLayout {

	private TextView qqText;
	private TextView qzoneText;
	private TextView wxText;
	private TextView timelineText;
	private IWXAPI wxApi;
	
	private ShareAppBar.OnShareClickListener shareListener;

	public ShareAppBar(Context context) {
		super(context);
		initViews(context);
	}

	public ShareAppBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setOnShareClickListener(ShareAppBar.OnShareClickListener listener) {
		shareListener = listener;
	}
	
	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.share_bar_common_layout, this, true);
		qqText = (TextView) findViewById(R.id.tv_share_qq);
		qzoneText = (TextView) findViewById(R.id.tv_share_qz);
		wxText = (TextView) findViewById(R.id.tv_share_wx);
		timelineText = (TextView) findViewById(R.id.tv_share_timeline);
		qqText.setOnClickListener(clickListener);
		qzoneText.setOnClickListener(clickListener);
		wxText.setOnClickListener(clickListener);
		timelineText.setOnClickListener(clickListener);
	}
	
	public void refreshShareButtons() {
		setButtonEnabled(qzoneText, !isLoggedIn());
		
		// Enabled only when isQQLogin, isQQInstalled and isShareSupported are all true.
		setButtonEnabled(qqText, (((!(!LoginManager.getInstance().isQQLogin()) && !(!LoginManager.getInstance().isQQInstalled())) && 
				SdcardAppUtil.isShareSupported())));

		// The IWXAPI client is created on the first refresh and reused on later refreshes.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(AstApp.getInstance().getApplicationContext(), "WX_APP_ID_PLACEHOLDER", false);
		}
		
		setButtonEnabled(wxText, wxApi.isWXAppInstalled());
		// The timeline target needs the app installed and isWXAppSupportAPI true, while the chat
		// target needs only the app installed.
		setButtonEnabled(timelineText, !(!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()));
		setButtonEnabled(timelineText, !(!wxApi.isWXAppInstalled() || !wxApi.isWXAppSupportAPI()));
	}
	
	private boolean isLoggedIn() {
		return LoginManager.getInstance().isLogin();
	}
	
	/**
	 * The enabled state and the text colour change together, so a disabled target both ignores
	 * taps and looks greyed out.
	 */
	private void setButtonEnabled(TextView textView, boolean enabled) {
		textView.setEnabled(enabled);
		textView.setTextColor(getContext().getResources().getColor(
				enabled ? R.color.share_yyb_text_color_enable : R.color.share_yyb_text_color_disable));
	}
	
	private View.OnClickListener clickListener = new ShareAppBarClickListener(this);

	public void onQqShareClick() {
		if (shareListener != null) {
			shareListener.onQqShare();
		}
	}

	public void onQzoneShareClick() {
		if (shareListener != null) {
			shareListener.onQzoneShare();
		}
	}

	public void onWxShareClick() {
		if (shareListener != null) {
			shareListener.onWxShare();
		}
	}

	public void onTimelineShareClick() {
		if (shareListener != null) {
			shareListener.onTimelineShare();
		}
	}

	/** Told which share the user picked. */
	public interface OnShareClickListener {
		void onQqShare();

		void onQzoneShare();

		void onWxShare();

		void onTimelineShare();
	}
}
