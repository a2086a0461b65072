/*
 * Creates a translucent black bar holding one full-size "upgrade all" button with a green selector
 * background. Every constructor stores the context and resource helper before init(), since the
 * button's text and margins are read through mResUtil. NewUpgradeView takes the button through
 * getUpgradeAllBtn(), then relabels it, restyles it and attaches its click handler.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class UpgradeBottomLayout extends RelativeLayout{

	private Context mContext = null;
	private static final int UPGRADEALL_ID = 0;
	private Button mUpgradeAllBtn;
	private ResUtil mResUtil;

	public UpgradeBottomLayout(Context context) {
		super(context);
		this.mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}
	
	public UpgradeBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	public UpgradeBottomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}
	
	private void init(){
		setBackgroundColor(0xaf000000);  // translucent black
		setGravity(Gravity.CENTER);
		
		initUpgradeAllBtn();
		addView(mUpgradeAllBtn);
		
	}
	
	private void initUpgradeAllBtn(){
		mUpgradeAllBtn = new Button(mContext);
		mUpgradeAllBtn.setId(UPGRADEALL_ID);
		// These are the same green selector images NewUpgradeView puts back whenever the label is
		// not cancel.
		mUpgradeAllBtn.setBackgroundDrawable(BitmapUtil.getBgSelector(mContext, "install_button_green.9.png", "install_button_on_green.9.png"));
		mUpgradeAllBtn.setText(mResUtil.getString("upgrade_all"));
		mUpgradeAllBtn.setTextColor(Color.parseColor(ColorStrDef.White));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// -1 is RelativeLayout.TRUE, which turns the centering rule on.
		params.addRule(CENTER_IN_PARENT, -1);
		// The button fills the bar minus these margins; top and bottom both use the
		// detail_download_margin_bottom dimension.
		int left = mResUtil.getDimen("detail_install_button_margin_left");
		int top = mResUtil.getDimen("detail_download_margin_bottom");
		int right = mResUtil.getDimen("detail_install_button_margin_right");
		int bottom = mResUtil.getDimen("detail_download_margin_bottom");
		params.setMargins(left, top, right, bottom);
		mUpgradeAllBtn.setLayoutParams(params);
	}
	
	public final Button getUpgradeAllBtn(){
		return this.mUpgradeAllBtn;
	}
}
