/*
 * A placeholder that shows an image centred horizontally with a retry text centred below it, with
 * margins taken from ResUtil dimensions. getRetryTx exposes the text view so callers can reach it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.UIutil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

public class RetryView extends RelativeLayout {

	private Context mContext;
	/**
	 * The next id that getBasicId hands out, starting at 1. The text's BELOW rule finds the image
	 * by this id.
	 */
	private int mBasicId = 1;

	private TextView mRetryTx;
	private ImageView mImg;

	private ResUtil mRes;

	public RetryView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RetryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RetryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mRes = ResUtil.getInstance(mContext);
		// initImg must run before initRetryTx, because the text's BELOW rule reads the image's id.
		initImg();
		initRetryTx();
		addView(mImg);
		addView(mRetryTx);
	}

	private void initImg() {
		mImg = new ImageView(mContext);
		mImg.setId(getBasicId());
		mImg.setImageDrawable(BitmapUtil.getDrawable(mContext,
				"have_not_download_content.png"));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE. The top and bottom margins are pixel values read from
		// dimensions.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		int top = mRes.getDimen("center_image_margin_top");
		int bottom = mRes.getDimen("center_image_margin_bottom");
		params.setMargins(0, top, 0, bottom);

		mImg.setLayoutParams(params);
	}

	private void initRetryTx() {
		mRetryTx = new TextView(mContext);
		mRetryTx.setText(mRes.getString("retry_Download"));

		int size = UIutil.dip2px(mContext, 17);
		mRetryTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		mRetryTx.setTextColor(0xFF8CAAC7);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		params.addRule(RelativeLayout.BELOW, mImg.getId());

		mRetryTx.setLayoutParams(params);
	}

	/**
	 * Returns the current id and then advances the counter: the first call gives 1 and the second
	 * gives 2.
	 */
	private int getBasicId() {
		int tempBasicId = this.mBasicId;
		mBasicId++;
		return tempBasicId;
	}
	
	public final TextView getRetryTx(){
		return mRetryTx;
	}
}
