package com.tencent.assistant.adapter;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.AppStateHelper;

/**
 * A click on an app row's button of the quality list acts on the app's download by its state; when
 * it starts a download, the row's share bar (tagged on the button) takes the place of its description.
 */
class ShareClickListener implements View.OnClickListener {
	private final CompetitiveAdapter adapter;
	private final SimpleAppModel app;
	private final int position;

	ShareClickListener(CompetitiveAdapter adapter, SimpleAppModel app, int position) {
		this.adapter = adapter;
		this.app = app;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The state is read before the click is handled, because handling it may change the state;
		// DOWNLOAD or UPDATE means this click starts a download.
		AppConst.AppState state = AppStateHelper.getAppState(app);
		CompetitiveAdapter.access$800(adapter, app, position, v);
		View shareArea = (View) v.getTag(R.id.share_bar_tag);
		View description = (View) v.getTag(R.id.app_desc);
		// Nothing changes unless a share bar is tagged on the button.
		if (shareArea != null && (state == AppConst.AppState.DOWNLOAD || state == AppConst.AppState.UPDATE)) {
			shareArea.setVisibility(View.VISIBLE);
			if (description != null) {
				description.setVisibility(View.GONE);
			}
		}
	}
}
