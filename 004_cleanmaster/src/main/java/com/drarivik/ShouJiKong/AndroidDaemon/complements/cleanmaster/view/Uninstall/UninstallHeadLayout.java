/*
 * Header strip with two texts of the same height from sub_tab_height: the installed-size text on
 * the left and the used-size text on the right. Each text has 10 dp of padding on its outer side,
 * and its size comes from ResUtil. Every constructor runs init, which creates both views and adds
 * them. Callers fill in the text through the two getters.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class UninstallHeadLayout extends RelativeLayout {

	private Context mContext;
	private ResUtil mRes;
	private int mBasicId;
	
	/** 已用空间文本 */
	private TextView mUesedSizeTx;
	/** 安装空间文本 */
	private TextView mInstalledSizeTx;
	
	public UninstallHeadLayout(Context context){
		super(context);
		mContext = context;
		init();
	}
	
	public UninstallHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public UninstallHeadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		mRes = ResUtil.getInstance(mContext);
		initInstalledSizeTx();
		initUesedSizeTx();
		addView(mInstalledSizeTx);
		addView(mUesedSizeTx);
	}
	
	private void initInstalledSizeTx(){
		mInstalledSizeTx = new TextView(mContext);
		mInstalledSizeTx.setId(getBasicId());
		int padding =UIutil.dip2px(mContext,10);
		mInstalledSizeTx.setPadding(padding,0,0, 0);
		mInstalledSizeTx.setGravity(Gravity.CENTER_VERTICAL);
		mInstalledSizeTx.setTextColor(0xff0d0d0d);
		// The ResUtil dimension is treated as raw pixels, so the size is set in PX units and not
		// scaled again.
		mInstalledSizeTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("app_item_detail"));
		int height = mRes.getDimen("sub_tab_height");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height);
		// -1 is RelativeLayout's true value for verb rules such as ALIGN_PARENT_LEFT.
		params.addRule(ALIGN_PARENT_LEFT, -1);
		mInstalledSizeTx.setLayoutParams(params);
	}
	
	private void initUesedSizeTx(){
		mUesedSizeTx = new TextView(mContext);
		mUesedSizeTx.setId(getBasicId());
		mUesedSizeTx.setGravity(Gravity.CENTER | Gravity.RIGHT);
		int padding = UIutil.dip2px(mContext,10);
		mUesedSizeTx.setPadding(0, 0,padding,0);
		mUesedSizeTx.setTextColor(0xff0d0d0d);
		mUesedSizeTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("app_item_detail"));
		int height = mRes.getDimen("sub_tab_height");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,height);
		params.addRule(ALIGN_PARENT_RIGHT, -1);
		mUesedSizeTx.setLayoutParams(params);
	}

	/**
	 * Returns the counter and then increments it. mBasicId starts at 0 and init creates the
	 * installed-size text first, so that text gets id 0 and the used-size text gets id 1.
	 */
	private int getBasicId(){
		int returnId = mBasicId;
		mBasicId++;
		return returnId;
	}

	public final TextView getInstalledSizeTx() {
		return mInstalledSizeTx;
	}

	public final TextView getUesedSizeTx() {
		return mUesedSizeTx;
	}
}
