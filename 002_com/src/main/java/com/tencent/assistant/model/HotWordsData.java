package com.tencent.assistant.model;

import com.tencent.assistant.protocol.jce.AdvancedHotWord;

import java.util.ArrayList;
import java.util.List;

/** A group of hot words to show: the market's and the web search's, each with a title and how many lines of three it fills. */
public class HotWordsData {
	public List<AdvancedHotWord> hotWords;
	public List<AdvancedHotWord> sosoWords;
	public String hotTitle = "";
	public String sosoTitle = "";
	public int hotLineCount;
	public int sosoLineCount;
	public String reportKey = "";
	public int groupId;

	public boolean hasData() {
		// With both lists null or empty, the group has nothing to show.
		return (hotWords != null && !hotWords.isEmpty()) || (sosoWords != null && !sosoWords.isEmpty());
	}

	/** The hot word as the group spells it when the word (trimmed, in any case) is one of its words, else null. */
	public String getMappedWord(String word) {
		// Market words come before web words, so a word in both returns the market's spelling.
		List<AdvancedHotWord> all = new ArrayList<AdvancedHotWord>();
		if (hotWords != null) {
			all.addAll(hotWords);
		}
		if (sosoWords != null) {
			all.addAll(sosoWords);
		}
		for (AdvancedHotWord hot : all) {
			// Only the query is trimmed: " Music " matches "music" and returns "music". A null
			// word gives null.
			if (word != null && hot.word != null && hot.word.equalsIgnoreCase(word.trim())) {
				return hot.word;
			}
		}
		return null;
	}

	public void copyFrom(HotWordsData other) {
		// The lists are copied, so later changes to one group's lists leave the other alone. The
		// words themselves are shared.
		hotWords = other.hotWords == null ? null : new ArrayList<AdvancedHotWord>(other.hotWords);
		sosoWords = other.sosoWords == null ? null : new ArrayList<AdvancedHotWord>(other.sosoWords);
		hotTitle = other.hotTitle;
		sosoTitle = other.sosoTitle;
		hotLineCount = other.hotLineCount;
		sosoLineCount = other.sosoLineCount;
		reportKey = other.reportKey;
		groupId = other.groupId;
	}
}
