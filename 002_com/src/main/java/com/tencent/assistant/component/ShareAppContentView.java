/*
 * Shows share text and a mascot image from an inflated layout, with an optional cap on the text
 * length.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.DensityUtils;

public class ShareAppContentView extends LinearLayout {
	
	private TextView contentText;
	private ImageView mascotImage;
	private int maxLength = -1;
	
	public ShareAppContentView(Context context) {
		super(context);
		initViews(context);
	}
	
	public ShareAppContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dialog_share_yyb_once, this, true);
        contentText = (TextView) findViewById(R.id.share_content);
        mascotImage = (ImageView) findViewById(R.id.yyb_mascot);
    }
	
	/**
	 * A limit set by setMaxLength applies only to later calls; -1 means no limit. With a limit, a
	 * LengthFilter cuts the text, so setMaxLength(100) keeps at most 100 characters, and the text
	 * gains a 15 dp right margin.
	 */
	public void setContent(CharSequence content) {
		if (maxLength != -1) {
			contentText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength)});
			((RelativeLayout.LayoutParams) contentText.getLayoutParams()).rightMargin = DensityUtils.dip2px(getContext(), 15.0F);
			requestLayout();
		}
		
		contentText.setText(content);
	} 
	
	public void setMaxLength(int length) {
		maxLength = length;
	}
	
}
