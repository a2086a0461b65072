/*
 * A footer bar with back, forward and refresh buttons for a web page view. All three buttons share
 * one click listener built with this footer. The buttons reach the host through the listener
 * stored by setListener, and the host enables or disables back and forward to match its history.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class WebViewFooter extends LinearLayout{

	private View backView;
	private View forwardView;
	private View refreshView;

	private Context context;
	WebViewFooter.IWebViewFooterListener listener;

	public WebViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WebViewFooter(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.webview_footer_layout, this);
		backView = rootView.findViewById(R.id.webview_back_img);
		forwardView = rootView.findViewById(R.id.webview_forward_img);
		refreshView = rootView.findViewById(R.id.webview_fresh_img);
		backView.setOnClickListener(clickListener);
		forwardView.setOnClickListener(clickListener);
		refreshView.setOnClickListener(clickListener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it to the buttons.
	 */
	private View.OnClickListener clickListener = new WebViewFooterClickListener(this);
	
	
	public void setBackEnabled(boolean b) {
		backView.setEnabled(b);
	}

	public void setForwardEnabled(boolean b) {
		forwardView.setEnabled(b);
	}

	/** Told which of the footer's buttons was tapped. */
	public interface IWebViewFooterListener {
		void onBack();

		void onForward();

		void onFresh();
	}

	public void setListener(WebViewFooter.IWebViewFooterListener listener) {
		this.listener = listener;
	}
}
