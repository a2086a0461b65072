/*
 * Dialog body that shows a progress indicator with a message line, inflated from dialog_loading in
 * either constructor. Callers change only the message, through setMessage.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class LoadingDialogView extends RelativeLayout {

	private LayoutInflater inflater = null;
	private ProgressBar progressBar;
	private TextView messageView;
	
	public LoadingDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	public LoadingDialogView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	private void initView() {
		inflater.inflate(R.layout.dialog_loading, this);
		progressBar = (ProgressBar) findViewById(R.id.loading_view);
		messageView = (TextView) findViewById(R.id.loading_txt);
	}
	
	/**
	 * A null message leaves the current text in place, as does a layout without the message view.
	 */
	public void setMessage(String msg) {
		if (messageView != null && msg != null) {
			messageView.setText(msg);
		}
	}

}
