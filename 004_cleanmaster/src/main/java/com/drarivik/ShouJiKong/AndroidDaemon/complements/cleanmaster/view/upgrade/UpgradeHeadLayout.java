/*
 * Builds the header strip for the upgrade screen: a vertical stack of one line of yellow text over
 * two thin horizontal rules. The stack is drawn on a yellow nine-patch background with left
 * padding. init creates each child, then adds them as text, gray rule, white rule, which fixes
 * their top-to-bottom order. Callers change the text through getPatchsize.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class UpgradeHeadLayout extends LinearLayout {

	private final Context mContext;

	private TextView mPatchsize;
	private View mDivider;
	private View mDivider2;

	/**
	 * Fixed ids for the three children, set in their init methods.
	 */
	private static final int PATCHSIZE_ID = 0;
	private static final int DIVIDER_ID = 1;
	private static final int DIVIDER2_ID = 2;

	private ResUtil mResUtil;

	public UpgradeHeadLayout(Context context) {
		super(context);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	public UpgradeHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	private void init() {
		this.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, "uninstall_yellow_bg.9.png"));
		this.setOrientation(LinearLayout.VERTICAL);
		// Padding is applied on the left only, from a dimension looked up by name.
		int paddingLeft = mResUtil.getDimen("padding_left_default");
		this.setPadding(paddingLeft, 0, 0, 0);

		initPatchsize();
		initDivider2();
		initDivider();

		this.addView(mPatchsize);
		this.addView(mDivider2);
		this.addView(mDivider);
	}

	// / <summary>
	// / 初始话应用升级类附件
	// / </summary>
	private void initPatchsize() {
		mPatchsize = new TextView(mContext);
		mPatchsize.setId(PATCHSIZE_ID);
		mPatchsize.setGravity(Gravity.CENTER_VERTICAL);
		mPatchsize.setTextColor(Color.parseColor(ColorStrDef.clearmaster_uninstall_yellow));
		int size = mResUtil.getDimen("app_item_detail");
		// COMPLEX_UNIT_PX takes the looked-up dimension as raw pixels, so no further scaling by
		// font size is applied.
		mPatchsize.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPatchsize.setLayoutParams(params);
		// Initial text; callers set the real value through getPatchsize.
		mPatchsize.setText("test");
	}


	private void initDivider2() {
		mDivider2 = new View(mContext);
		mDivider2.setId(DIVIDER2_ID);
		mDivider2.setBackgroundColor(Color
				.parseColor(ColorStrDef.recomand_list_divider_gray));
		// 0.2 dp is converted to pixels. Because height is an int, the check below catches any
		// result of 0 or less and uses 1 pixel instead, so the gray rule stays visible on
		// low-density screens.
		int height = UIutil.dip2px(mContext, 0.2f);
		if (height < 0.5) {
			height = 1;
		}

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				height);
		mDivider2.setLayoutParams(params);
	}

	// / <summary>
	// / 初始话分隔线
	// / </summary>
	private void initDivider() {
		mDivider = new View(mContext);
		mDivider.setId(DIVIDER_ID);
		mDivider.setBackgroundColor(Color
				.parseColor(ColorStrDef.recomand_list_divider_white));
		// The white rule is always exactly 1 pixel, unlike the gray rule, whose height derives
		// from dp.
		int height = 1;
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				height);
		mDivider.setLayoutParams(params);
	}

	/**
	 * @return the patchsize
	 */
	public final TextView getPatchsize() {
		return mPatchsize;
	}

}
