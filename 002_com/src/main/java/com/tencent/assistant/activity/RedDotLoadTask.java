package com.tencent.assistant.activity;

import android.os.AsyncTask;

import com.tencent.assistant.module.AppStateHelper;

/** Counts the apps with an update on offer, and shows the count on the assistant tab's badge. */
public class RedDotLoadTask extends AsyncTask<Void, Void, Integer> {
	private final MainActivity activity;

	public RedDotLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Counted off the main thread; onPostExecute sets the badge back on it.
		return AppStateHelper.getUpdateCount();
	}

	@Override
	protected void onPostExecute(Integer count) {
		// Index 4 is the assistant tab's view, which may not be built yet.
		if (activity.tabViews[4] != null) {
			activity.tabViews[4].setBadgeCount(count);
		}
	}
}
