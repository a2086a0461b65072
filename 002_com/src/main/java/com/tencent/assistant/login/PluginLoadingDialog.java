/*
 * A dialog whose loading view and error view swap visibility, plus a reload button handled by
 * ReloadClickListener. onCreate inflates plugin_loading_layout and looks up the views, so
 * showError and showLoading work only after the dialog has been created. onStart centres the
 * window and sizes it to the screen. Dismissing the dialog, including by cancel, also finishes its
 * owner activity.
 */
package com.tencent.assistant.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.event.listener.UIEventListener;

public class PluginLoadingDialog extends Dialog implements UIEventListener {
	
	private ProgressBar progressBar;
	private View  loadingLayout;
	private View errorLayout;
	private Button reloadButton;
	
	protected int displayHeight;
	protected final int defaultHeight = 350;
	protected float verticalMargin = 0;

	
	public PluginLoadingDialog(Context context) {
		super(context, R.style.dialog);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// initData runs before setContentView, so it cannot reach the views; here it does nothing.
		initData();
		
		setContentView(R.layout.plugin_loading_layout);
		initViews();

	}
	@Override
	public void onStart() {
		super.onStart();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		// For example, a 720 px wide display gives (int) 707.76 = 707 px.
		lp.width = (int) (d.getWidth() * 0.983); // 宽度设置为屏幕的0.983
		// verticalMargin stays 0 unless this protected field is changed before onStart.
		lp.verticalMargin = verticalMargin;
		displayHeight = d.getHeight();
		dialogWindow.setAttributes(lp);

		// A touch outside cancels the dialog; cancel goes through dismiss, so the owner activity
		// finishes as well.
		setCanceledOnTouchOutside(true);

	}
	
	private void initViews() {
		progressBar = (ProgressBar)findViewById(R.id.loading_progress);
		errorLayout = findViewById(R.id.error_layout);
		loadingLayout = findViewById(R.id.loading_layout);
		reloadButton = (Button)findViewById(R.id.reload_btn);
		
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		
	}
	
	public void showError() {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}
	
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void handleUIEvent(Message msg) {

	}
	
	public void initData() {
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		Activity activity = getOwnerActivity();
		// This depends on setOwnerActivity having been called, as PluginLoadingActivity does
		// before show.
		activity.finish();
		
	}
	

  

  
}
