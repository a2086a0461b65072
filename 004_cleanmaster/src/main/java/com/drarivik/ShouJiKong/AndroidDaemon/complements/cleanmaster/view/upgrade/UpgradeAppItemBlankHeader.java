/*
 * Builds a vertical header for the upgrade list from three stacked children: a padded frame
 * holding an empty fixed-size view, a thin gray divider, and a one-pixel white divider. Both
 * constructors set the context and resource helper before init(), because the init helpers read
 * dimensions through mResUtil. init() creates each child, adds them in the order frame, gray,
 * white, and gives the header full width and wrap-content height.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class UpgradeAppItemBlankHeader extends LinearLayout
{
	private Context mContext;
	private RelativeLayout mHeadFrame;
	private View mDivider;
	private View mDivider2;
	private ResUtil mResUtil;
	
	public UpgradeAppItemBlankHeader(Context context)
	{
		super(context);
		
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	public UpgradeAppItemBlankHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	private void init()
	{
		setOrientation(LinearLayout.VERTICAL);
		
		initHeadFrame();
		initDivider2();
		initDivider();
		
		addView(mHeadFrame);
		addView(mDivider2);
		addView(mDivider);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(param);
	}
	
	/**
	 * The frame's height comes from its top and bottom padding plus an empty view sized like a
	 * header button, so it reserves space without showing anything.
	 */
	private void initHeadFrame()
	{
		mHeadFrame = new RelativeLayout(mContext);
		
		int top = mResUtil.getDimen("upgrade_header_padding_top");
		int bottom = mResUtil.getDimen("upgrade_header_padding_bottom");
		mHeadFrame.setPadding(0, top, 0, bottom);
		
		int headBtnwidth = mResUtil.getDimen("upgrade_header_button_width");
		int headBtnHeight = mResUtil.getDimen("upgrade_header_button_height");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headBtnwidth, headBtnHeight);
		mHeadFrame.addView(new View(mContext), params);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		mHeadFrame.setLayoutParams(param);
	}
	
	private void initDivider2()
	{
		mDivider2 = new View(mContext);
		mDivider2.setBackgroundColor(Color.parseColor(ColorStrDef.recomand_list_divider_gray));
		
		int height = UIutil.dip2px(mContext, 0.2f);
		// The 0.2dp line can convert to zero or less pixels, which would hide the divider, so it
		// is held at one pixel minimum.
		if (height <= 0)
			height = 1;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mDivider2.setLayoutParams(param);
	}
	
	private void initDivider()
	{
		mDivider = new View(mContext);
		mDivider.setBackgroundColor(Color.parseColor(ColorStrDef.recomand_list_divider_white));
		
		// The white line stays at exactly one pixel, with no density scaling.
		int height = 1;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		mDivider.setLayoutParams(param);
	}
}
