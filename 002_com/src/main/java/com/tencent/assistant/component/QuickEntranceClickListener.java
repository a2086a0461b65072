package com.tencent.assistant.component;

import android.view.View;

import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.protocol.jce.ActionUrl;

/** A quick entrance of the hot ranking opens the place its action url names. */
class QuickEntranceClickListener implements View.OnClickListener {
	private final RankHotListQuickEntranceView view;
	private final String url;

	QuickEntranceClickListener(RankHotListQuickEntranceView view, ActionUrl actionUrl, String url) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// Opens the url with the clicked view's context, so the link handler gets the screen that
		// holds the entrance.
		AppLinkHandler.handle(v.getContext(), url);
	}
}
