package com.tencent.assistant.activity;

import android.view.KeyEvent;
import android.view.View;

/** The keyboard's enter in the search box searches the word. */
public class SearchKeyListener implements View.OnKeyListener {
	private final AppSearchActivity activity;

	public SearchKeyListener(AppSearchActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		// One search per enter, on release; the down event is consumed too, so the box sees
		// neither.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.searchKeyword();
		}
		return true;
	}
}
