/*
 * A loading placeholder: a RelativeLayout with the list-item background that holds a vertically
 * centred column. The column has a CustomProgressBarCircle showing circle.png above the gray
 * "loading" string from ResUtil. Every constructor sets the context and ResUtil before calling
 * init, because init and its helpers read both.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ColorStrDef;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class LoadingView extends RelativeLayout {
	private final Context mContext;

	private TextView mText;
	private CustomProgressBarCircle mProhressBar;
	private ResUtil mResUtil;

	public LoadingView(Context context) {
		super(context);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);

		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);

		init();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		mResUtil = ResUtil.getInstance(mContext);
		init();
	}

	private void init() {
		this.setBackgroundColor(Color.parseColor(ColorStrDef.list_item_bg));
		LinearLayout linearLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// Both children must exist before they are added to the column below.
		initProhressBar();
		initText();
		linearLayout.addView(mProhressBar);
		linearLayout.addView(mText);

		// -1 is RelativeLayout.TRUE, so this rule centres the column vertically in this view.
		linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		linearLayout.setLayoutParams(linearLayoutParams);

		this.addView(linearLayout);
	}

	private void initProhressBar() {
		mProhressBar = new CustomProgressBarCircle(mContext);
		mProhressBar.setImageDrawable(BitmapUtil.getDrawable(mContext,
				"circle.png"));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 10 dp gap below the spinner, converted to pixels.
		int bottom = UIutil.dip2px(mContext, 10);
		params.setMargins(0, 0, 0, bottom);
		params.gravity = Gravity.CENTER;
		mProhressBar.setLayoutParams(params);
	}

	private void initText() {
		mText = new TextView(mContext);
		mText.setText(mResUtil.getString("loading"));
		mText.setTextColor(Color.GRAY);
		int size = UIutil.dip2px(mContext, 13);
		// 13 dp is converted to pixels and set as a pixel size, so the text follows screen density
		// rather than the user's text scale.
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mText.setLayoutParams(params);
	}
}
