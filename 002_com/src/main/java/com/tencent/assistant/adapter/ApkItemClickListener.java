package com.tencent.assistant.adapter;

import android.view.View;

import com.tencent.assistant.localres.model.LocalApkInfo;

/** Ticks or unticks a package file of the APK manager's list, and tells the screen (message 3). */
public class ApkItemClickListener implements View.OnClickListener {
	private final ApkMgrAdapter adapter;
	private final ApkViewHolder holder;
	private final LocalApkInfo info;

	public ApkItemClickListener(ApkMgrAdapter adapter, ApkViewHolder holder, LocalApkInfo info, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		// The model flag flips first and the tick mirrors it, so a redrawn row shows the same
		// state.
		info.isChecked = !info.isChecked;
		holder.checkView.setSelected(info.isChecked);
		// With no handler, the tick changes but the screen is not told.
		if (adapter.handler != null) {
			adapter.handler.sendEmptyMessage(3);
		}
	}
}
