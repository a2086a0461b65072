/*
 * Horizontal layout that inflates login_wx into itself and exposes a login button and two labels.
 * One setter attaches the click listener and the other sets a shared text size. Both setters do
 * nothing when the needed views were not found.
 */
package com.tencent.assistant.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

public class WxLoginView extends LinearLayout {
	private TextView loginButton;
	private TextView firstLabel;
	private TextView secondLabel;
	private Context context;

	public WxLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(HORIZONTAL);
		// Inflation attaches login_wx to this layout, so the lookups in initView find its
		// children.
		this.initView();
	}

	public void setLoginClickListener(OnClickListener loginClickListener) {
		if (this.loginButton != null) {
			// The 03_003 slot tag is set only together with a listener.
			this.loginButton.setTag(R.id.tma_st_slot_tag, "03_003");
			this.loginButton.setOnClickListener(loginClickListener);
		}
	}

	private void initView() {
		this.inflate(this.context, R.layout.login_wx, this);
		this.loginButton = (TextView) this.findViewById(R.id.tv_login_wx);
		this.firstLabel = (TextView) this.findViewById(R.id.tv_1);
		this.secondLabel = (TextView) this.findViewById(R.id.tv_2);
	}

	public void setLabelTextSize(float size) {
		// The size applies only when all three views exist; if any one is missing, none of them
		// changes.
		if (this.firstLabel != null && this.secondLabel != null
				&& this.loginButton != null) {
			this.firstLabel.setTextSize(size);
			this.secondLabel.setTextSize(size);
			this.loginButton.setTextSize(size);
		}
	}
}
