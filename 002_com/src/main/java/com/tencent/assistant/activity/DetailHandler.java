package com.tencent.assistant.activity;

import com.tencent.assistant.model.AppDetailInfo;
import com.tencent.assistant.module.callback.AppDetailCallback;
import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;

/** Hands the detail screen, on the main thread, the detail that came and the apps recommended with it. */
public class DetailHandler implements AppDetailCallback {
	private final AppDetailActivity activity;

	public DetailHandler(AppDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Posted to the main thread, since the activity changes its views in the handlers.
	 */
	public void onDetailLoaded(final int requestId, final int errorCode, final AppDetailInfo detail) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// The last argument is always 0 from this callback.
				activity.handleDetailResult(requestId, errorCode, detail, 0);
			}
		});
	}

	public void onRecommendLoaded(final int errorCode, final ArrayList apps) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// The error code is passed on unchecked; handleViewInvalidate deals with a
				// failure.
				activity.handleViewInvalidate(errorCode, apps);
			}
		});
	}
}
