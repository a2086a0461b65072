/*
 * Strip that shows a used-space text over a nine-patch background, with a line image added behind
 * it. Every constructor runs init, which adds the line first and the text second. Neither child
 * has a position rule, so both sit at the top-left, and the text, added later, is drawn over the
 * line.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class UsedTextView extends RelativeLayout {
	
	private TextView mUsedText;
	
	private ImageView mHeadLine;
	
	private Context mContext;
	
	private ResUtil mRes;
	
	public UsedTextView(Context context){
		super(context);
		mContext = context;
		init();
	}
	
	public UsedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public UsedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		mRes = ResUtil.getInstance(mContext);
		initHeadLine();
		initUsedText();
		addView(mHeadLine);
		addView(mUsedText);
	}
	
	private void initHeadLine(){
		mHeadLine = new ImageView(mContext);
		mHeadLine.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,"uninstall_white_line.9.png"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mHeadLine.setLayoutParams(lp);
	}
	
	private void initUsedText(){
		mUsedText = new TextView(mContext);
		mUsedText.setBackgroundDrawable(BitmapUtil.getDrawable(mContext,"uninstall_yellow_bg.9.png"));
		mUsedText.setGravity(Gravity.CENTER_VERTICAL);
		int leftPadding = UIutil.dip2px(mContext, 10);
		mUsedText.setPadding(leftPadding, 0, 0, 0);
		mUsedText.setTextColor(0xff79520f);
		// The ResUtil dimension is used as raw pixels, the same way UninstallHeadLayout sets its
		// text size.
		mUsedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRes.getDimen("app_item_detail"));
		int height = mRes.getDimen("sub_tab_height");
		// The text spans the full width, with a fixed height from sub_tab_height, the same height
		// the UninstallHeadLayout texts use.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,height);
		mUsedText.setLayoutParams(params);
	}

	/**
	 * Callers set the used-space text on the returned view.
	 */
	public final TextView getUsedText() {
		return mUsedText;
	}
}
