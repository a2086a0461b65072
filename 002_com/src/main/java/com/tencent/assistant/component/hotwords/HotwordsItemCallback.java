package com.tencent.assistant.component.hotwords;

import com.tencent.assistant.protocol.jce.AdvancedHotWord;

/** Told which hot word was tapped: a word to search, or an app to open. */
public interface HotwordsItemCallback {
	/**
	 * Called for every word whose type is not 2.
	 */
	void onHotwordClick(AdvancedHotWord word);

	/**
	 * Called for words of type 2.
	 */
	void onHotwordAppClick(AdvancedHotWord word);
}
