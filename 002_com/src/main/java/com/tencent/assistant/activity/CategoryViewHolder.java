package com.tencent.assistant.activity;

/** The search of a word, run a moment after it was asked for: its suggestions are dropped and its first page is asked for. */
public class CategoryViewHolder implements Runnable {
	private final AppSearchActivity activity;
	private final String word;

	public CategoryViewHolder(AppSearchActivity activity, String word) {
		this.activity = activity;
		this.word = word;
	}

	public void run() {
		// Runs after a delay, so the screen may have closed meanwhile; then nothing is done.
		if (activity.handler == null || activity.isFinishing()) {
			return;
		}
		// Pending messages with what 0 are dropped and the suggestion requests cancelled before
		// the search starts.
		activity.handler.removeMessages(0);
		activity.searchRecordManager.cancelRequests();
		activity.isSearching = true;
		activity.showLoading();
		activity.requestId = activity.resultEngine.forceSearch(word, activity.sourceScene);
	}
}
