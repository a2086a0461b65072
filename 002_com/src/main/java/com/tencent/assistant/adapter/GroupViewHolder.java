package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** The views of a download list group's title. */
class GroupViewHolder {
	View layout;
	TextView title;
	TextView titleNum;
	Button actionBtn;

	GroupViewHolder(DownloadInfoMultiAdapter adapter) {
	}
}
