package com.tencent.assistant.component;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/** A share button of the bar tells the bar which share was picked. */
public class ShareAppBarClickListener implements View.OnClickListener {
	private final ShareAppBar bar;

	public ShareAppBarClickListener(ShareAppBar bar) {
		this.bar = bar;
	}

	public void onClick(View v) {
		int id = v.getId();
		// Matched by view id, so one listener serves all four buttons; any other id does nothing.
		if (id == R.id.tv_share_qq) {
			bar.onQqShareClick();
		} else if (id == R.id.tv_share_qz) {
			bar.onQzoneShareClick();
		} else if (id == R.id.tv_share_wx) {
			bar.onWxShareClick();
		} else if (id == R.id.tv_share_timeline) {
			bar.onTimelineShareClick();
		}
	}
}
