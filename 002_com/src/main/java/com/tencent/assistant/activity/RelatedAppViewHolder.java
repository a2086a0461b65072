package com.tencent.assistant.activity;

import com.tencent.assistant.component.hotwords.HotwordsItemCallback;
import com.tencent.assistant.protocol.jce.AdvancedHotWord;

/** A hot word tapped on the search screen: a word is searched, an app opens its detail. */
public class RelatedAppViewHolder implements HotwordsItemCallback {
	private final AppSearchActivity activity;

	public RelatedAppViewHolder(AppSearchActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both callbacks pass straight to the search screen, which does the searching or opening.
	 */
	public void onHotwordClick(AdvancedHotWord word) {
		activity.onHotwordClick(word);
	}

	public void onHotwordAppClick(AdvancedHotWord word) {
		activity.onHotwordAppClick(word);
	}
}
