package com.tencent.assistant.component.hotwords;

import android.view.View;

/** A tapped hot word tells its callback: an app word (type 2) opens the app, another word is searched. */
public class HotwordsItemClickListener implements View.OnClickListener {
	private final HotwordsItem item;

	public HotwordsItemClickListener(HotwordsItem item) {
		this.item = item;
	}

	public void onClick(View v) {
		// Taps before the word or the callback is set do nothing.
		if (item.callback == null || item.hotWord == null) {
			return;
		}
		if (item.hotWord.type == 2) {
			item.callback.onHotwordAppClick(item.hotWord);
		} else {
			item.callback.onHotwordClick(item.hotWord);
		}
	}
}
