package com.tencent.assistant.activity;

/** Asks the market server for the first page of the screen's groups. */
class GroupDataLoadTask implements Runnable {
	private final GroupListActivity activity;

	GroupDataLoadTask(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// groupType picks which groups are asked for.
		activity.model.load(activity.groupType);
	}
}
