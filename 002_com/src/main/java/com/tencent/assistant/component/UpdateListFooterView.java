/*
 * A footer added as a list's loading layout that shows one text line, with its height and
 * visibility chosen by a numeric state. Only the three-argument constructor stores the context and
 * inflates the views, so setText, setState and getContentHeight need an instance built that way.
 * Most pull-to-refresh callbacks from the base class are left empty.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXLoadingLayoutBase;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.utils.DensityUtils;

public class UpdateListFooterView extends TXLoadingLayoutBase {
	private LinearLayout contentLayout;
	private TextView footerText;

	private Context context;

	public UpdateListFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateListFooterView(Context context, TXScrollViewBase.ScrollDirection direction, TXScrollViewBase.ScrollMode mode) {
		super(context, direction, mode);
		this.context = context;
		
		initView(context);
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.updatelist_footer_layout, this);
		footerText = (TextView) rootView.findViewById(R.id.updatelist_footer_text);
		footerText.setTag(R.id.tma_st_slot_tag, "08_001");
		contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_id);

		this.onReset();
	}
	
	public void setText(String text) {
		footerText.setText(text);
	}
	
	public void setFooterClickListener(OnClickListener listener) {
		footerText.setOnClickListener(listener);
	}
	
	/**
	 * State 1 shows the text in a 60dp content area, state 2 in a 120dp one, and state 3 hides the
	 * text, the content and the footer itself. Any other value leaves visibility as it was but
	 * still requests a layout.
	 */
	public void setState(int state) {
		switch (state) {
		case 1:
			this.setClickable(false);
			this.setEnabled(false);
			footerText.setVisibility(View.VISIBLE);
			// The existing LayoutParams object is changed in place, so the new height only applies
			// after the requestLayout call at the end of the method.
			contentLayout.getLayoutParams().height = DensityUtils.dip2px(context, 60);
			contentLayout.setVisibility(View.VISIBLE);
			this.setVisibility(View.VISIBLE);
			break;
		case 2:
			this.setClickable(false);
			this.setEnabled(false);
			footerText.setVisibility(View.VISIBLE);
			contentLayout.getLayoutParams().height = DensityUtils.dip2px(context, 120);
			contentLayout.setVisibility(View.VISIBLE);
			this.setVisibility(View.VISIBLE);
			break;
		case 3:
			this.setClickable(false);
			this.setEnabled(false);
			footerText.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			this.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		this.requestLayout();
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onPulling() {
	}

	@Override
	public void onReleaseToRefresh() {
	}

	@Override
	public void onRefreshing() {
	}

	@Override
	public void hideViews() {
	}

	@Override
	public void setPullOffset(int scale) {
	}

	@Override
	public void setWidth(int scale) {
		// Overwrites the width in the layout params the parent assigned, then requests a layout so
		// the new size is measured.
		getLayoutParams().width = scale;
		requestLayout();
	}

	@Override
	public void setHeight(int scale) {
		getLayoutParams().height = scale;
		requestLayout();
	}

	@Override
	public void restoreViews() {
	}

	@Override
	public void onRefreshSucceed() {
	}

	@Override
	public int getContentHeight() {
		// Returns the laid-out height of the inner layout, which is 0 before the first layout
		// pass.
		return contentLayout.getHeight();
	}
	
	@Override
	public void refreshFail() {
	}
	

	@Override
	public void loadFinish(String str) {
	}
}
