/*
 * ProgressBar that holds a ListAppBean and a number TextView passed in through its final setters,
 * while its onDraw and setProgress overrides only call the ProgressBar versions.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

public class CustomProgressBarByNum extends ProgressBar {
	private static final String TAG = CustomProgressBarByNum.class.getSimpleName();
	private int progressNum = 0;
	private ListAppBean appBean = null;
	
	private TextView numView = null;
	private TextView infoView = null;
	
	public CustomProgressBarByNum(Context context) {
		super(context);
	}

	public CustomProgressBarByNum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomProgressBarByNum(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	}
	
	/**
	 * Keeps the synchronized modifier, so calls still lock on this bar as the inherited method
	 * does.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}

	/**
	 * Stores the reference only; a null bean is accepted.
	 */
	public final void setAppBean(ListAppBean bean) {
		appBean = bean;
	}

	public final void setNumView(TextView v) {
		numView = v;
	}
}
