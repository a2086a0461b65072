package com.tencent.assistant.manager;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.model.SplashModel;

/** The splash pictures that were shown (the last one's id is kept, so it is not shown again). */
public class SplashCacheManager {

	public void markShown(SplashModel model) {
		// Only the latest id is kept; each call overwrites the one before.
		AppConfig.getInstance().set("splash_shown_id", Long.valueOf(model.getId()));
	}
}
