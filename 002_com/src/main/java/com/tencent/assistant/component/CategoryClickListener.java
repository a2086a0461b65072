package com.tencent.assistant.component;

import android.view.View;

import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.protocol.jce.ActionUrl;

/** A hot category card opens the place its action url names. */
class CategoryClickListener implements View.OnClickListener {
	private final String url;

	CategoryClickListener(HotCategoryView view, ActionUrl actionUrl, String url) {
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		AppLinkHandler.handle(v.getContext(), url);
	}
}
