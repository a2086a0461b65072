package com.tencent.assistant.activity;

import com.tencent.assistant.module.callback.RecommendDataListener;

import java.util.List;

/** A page of the featured cards came from the market: the featured tab shows it; a failed page changes nothing. */
public class CompetitiveDataListener implements RecommendDataListener {
	private final CompetitiveTabActivity activity;

	public CompetitiveDataListener(CompetitiveTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(int seq, int errorCode, boolean isFirstPage, List cards, List colorCards) {
		// Only errorCode 0 is taken; seq is not compared, so every reply that arrives is shown.
		if (errorCode == 0) {
			activity.onCardsLoaded(isFirstPage, cards, colorCards);
		}
	}
}
