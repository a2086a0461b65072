package com.tencent.assistant.manager;

import android.content.Context;

import com.qq.AppService.AstApp;

/** Counts the pages opened from each link source (another app, a web page), kept in the "app_record" preferences. */
public class AppRecordManager {
	private static final AppRecordManager instance = new AppRecordManager();

	public static AppRecordManager getInstance() {
		return instance;
	}

	public void record(String sourceId) {
		// A null source is not counted.
		if (sourceId == null) {
			return;
		}
		android.content.SharedPreferences p = AstApp.getInstance().getSharedPreferences("app_record", Context.MODE_PRIVATE);
		// Each source's count starts at 0; apply writes it in the background.
		p.edit().putInt(sourceId, p.getInt(sourceId, 0) + 1).apply();
	}
}
