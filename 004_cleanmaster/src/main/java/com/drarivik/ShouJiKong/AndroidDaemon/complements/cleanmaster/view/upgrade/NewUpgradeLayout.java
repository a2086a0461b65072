/*
 * A FrameLayout that stacks two children. The full-size UpgradeFrameLayout list sits underneath,
 * and a hidden 47 dip square ImageView with a default icon lies on top for animation. The image is
 * added after the list, so it draws above it. It has no gravity set, so it starts at the top-left.
 * Callers reach both children through getters to show, move and animate the image.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;

/**
 * 
 * 应用更新控件
 * 
 *
 */
public class NewUpgradeLayout extends FrameLayout {

	private final Context mContext;

	/**
	 * 更新控件列表
	 */
	private  UpgradeFrameLayout mUpgradeFrameLayout;

	/**
	 * 应用更新动画View
	 */
	private ImageView mAnimationImg;

	public NewUpgradeLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public NewUpgradeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public NewUpgradeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		// Created first and added first, so it sits beneath the animation image.
		mUpgradeFrameLayout = new  UpgradeFrameLayout(mContext);
		mAnimationImg = new ImageView(mContext);
		mAnimationImg.setImageDrawable(BitmapUtil.getDrawable(mContext,"default_icon.png"));
		// Starts GONE, so it takes no space and draws nothing until a caller makes it visible.
		mAnimationImg.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.addView(mUpgradeFrameLayout, params); 
		// The 47 dip is converted to pixels once and used for both width and height, keeping the
		// icon square.
		int width = UIutil.dip2px(mContext, (float) 47);
		LayoutParams params1 = new LayoutParams(width, width); 
		this.addView(mAnimationImg, params1);
	}

	
	public final UpgradeFrameLayout getUpgradeFrameLayout() {
		return mUpgradeFrameLayout;
	}

	
	public final ImageView getAnimationImg() {
		return mAnimationImg;
	}
	
	
}
