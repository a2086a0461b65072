package com.tencent.assistant.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search box's text: an emptied box hides the suggestions and shows the hot words; a typed word
 * (not one a search put there) asks for its suggestions once typing pauses.
 */
public class SearchTextWatcher implements TextWatcher {
	/** How long typing must pause before the suggestions are asked for. */
	private static final long MATCH_DELAY = 200L;
	private final AppSearchActivity activity;

	public SearchTextWatcher(AppSearchActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Text set before the handler exists is ignored.
		if (activity.handler == null) {
			return;
		}
		String word = s.toString().trim();
		activity.searchTitleView.setDeleteVisibility(word.length() == 0 ? View.GONE : View.VISIBLE);
		// Every change drops a pending suggestion request for older text.
		activity.handler.removeMessages(0);
		if (word.length() == 0) {
			// Requests in flight are cancelled, so no late suggestions show over the hot words.
			activity.searchRecordManager.cancelRequests();
			AppSearchActivity.access$1300(activity, View.GONE);
			// While a search fills the box, its results are not replaced.
			if (!activity.isSearching) {
				activity.showHotwordsPage();
			}
		} else if (!activity.isSearching) {
			// Two keys 100 ms apart send one request, 200 ms after the second.
			activity.handler.sendMessageDelayed(activity.handler.obtainMessage(0, word), MATCH_DELAY);
		}
	}
}
